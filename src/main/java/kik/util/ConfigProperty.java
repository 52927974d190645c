package kik.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Configuration held as a ResourceBundle over a Properties table, so getString and getObject also
 * consult a parent bundle when one is set.
 */
public class ConfigProperty extends ResourceBundle {

    /** @param filename config file name
     * @throws IOException
     */
    public ConfigProperty(String filename) throws IOException {
        // A missing or unreadable file is only reported on stderr; the object is still created,
        // with no keys.
        try {
            FileInputStream f = new FileInputStream(filename);
            try {
                lookup.load(f);
            } finally {
                f.close();
            }
        } catch (Exception e) {
            System.err.println("Configuration file "+filename+" not found! "+e.getMessage());
        }
    }

/** @param is config stream
     * @throws IOException
     */
    public ConfigProperty(InputStream is) throws IOException {
        // A null stream yields an empty configuration. The stream is not closed here, so the
        // caller keeps ownership of it.
        if (is != null) {
            lookup.load(is);
        }
    }

    /** adds object */
    public Object addObject(String key, Object o) {
        // Returns the value previously stored under the key, or null if there was none.
        return lookup.put(key, o);
    }

    /** saves properties to stream */
    public void save(OutputStream os, String header) {
        // Properties.save does not report write errors to the caller.
        lookup.save(os, header);
    }

    /** saves properties to file */
    public void save(String filename, String header) {
        try {
            // A failure to open the file is printed and swallowed; the caller gets no indication.
            FileOutputStream fo = new FileOutputStream(filename);
            save(fo, header);
            fo.flush();
            fo.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Gets an object for the given key from this resource bundle.
     * @param key the key for the desired string
     * @exception NullPointerException if <code>key</code> is
     *     <code>null</code>
     * @return the object for the given key, or null if there is none
     */
    public Object handleGetObject(String key) {
        // Only this bundle's own table is read; ResourceBundle.getObject falls back to the parent
        // when this returns null.
        return lookup.get(key);
    }

    /**
     * Returns an enumeration of the keys in this bundle and its parent.
     */
    public Enumeration getKeys() {
        Enumeration result = null;
        // If the parent has been set, we create a
        // union of this ResourceBundle's keys and its parent's keys.

        if (parent != null) {
            // Parent keys are read lazily after this bundle's keys run out, and the union lists
            // each key once.
            final Enumeration myKeys = lookup.keys();
            final Enumeration parentKeys = parent.getKeys();
            // Build the result Enumeration.
            result = new Enumeration() {
                // Holds the next key to hand out; null marks the end, which works because a
                // Properties table cannot hold a null key.
                Object temp = null;
                public boolean hasMoreElements() {
                    // Primes temp on the first call; each nextElement then leaves the following
                    // key in temp.
                    if (temp == null)           // special case first time
                        nextElement();
                    return temp != null;
                }
                public Object nextElement() {
                    // Get the element to be returned.  The work on parent elements
                    // can't be done in hasMoreElements() because this method will
                    // repeatedly be called and it isn't guaranteed that nextElement()
                    // will be invoked in the same session.
                    Object returnVal = temp;
                    // Set up for the subsequent call.
                    if (myKeys.hasMoreElements())
                        // This ResourceBundle has keys left.
                        temp = myKeys.nextElement();
                    else {
                        // We've depleted all of this ResourceBundle's keys.
                        // Initialise the next element to be returned.
                        temp = null;
                        // Go to the parent ResourceBundle's keys, and skip those
                        // which have already been accounted for.
                        while (temp == null && parentKeys.hasMoreElements()) {
                            temp = parentKeys.nextElement();
                            // Keys present in this bundle are skipped in the parent, so own keys
                            // a, b and parent keys b, c give a, b, c (own keys in table order).
                            if (lookup.containsKey(temp))
                                // This ResourceBundle overrides the parent's key.
                                temp = null;
                        }
                    }
                    return returnVal;
                }
            };
        } else
            // A simpler job for the simpler case.
            result = lookup.keys();
        return result;
    }

    /** get configuration boolean value
     * if the value of such key in config is yes or y return true value
     * if value of such key in config is no or n then return false value
     * @param configKey name of the key in config
     * @return boolean value
     */
    public Boolean getConfigBoolean(String configKey) {
        String ks = this.getConfigString(configKey);
        if (ks == null) return null;
        // Accepts yes, y, no and n in any letter case; any other text, such as "true", gives null
        // just as a missing key does.
        if (ks.equalsIgnoreCase("yes") || ks.equalsIgnoreCase("y")) {
            return new Boolean(true);
        }
        if (ks.equalsIgnoreCase("no") || ks.equalsIgnoreCase("n")) {
            return new Boolean(false);
        }
        return null;
    }

    /** get config boolean value
     * if the value of such key is yes return true value
     * if value of such key in config is no return false value
     * if exception occurs or value of key isn't yes or no return the given default value
     * @param key name of the key
     * @param defValue default value
     * @return value of such key or default value
     */
    public boolean getConfigBoolean(String key, boolean defValue) {
        try {
            // A missing or unrecognised value makes getConfigBoolean return null; the unboxing
            // then throws, which selects defValue.
            return getConfigBoolean(key).booleanValue();
        } catch (Exception e) {
            return defValue;
        }
    }

    /** sets boolean value */
    public Object setConfigBoolean(String key, boolean b) {
        String ks = null;
        if (b) {
            // Writes "yes" or "no" so the value reads back through getConfigBoolean.
            ks = "yes";
        } else {
            ks = "no";
        }
        return setConfigObject(key, ks);
    }

    /** get config double value
     * if exception occurs return the given default value
     * @return value of such key
     */
    public double getConfigDouble(String key, double defValue) {
        try {
            // A missing key passes null to the parser, which throws; that and any malformed number
            // give defValue.
            return Double.parseDouble(getConfigString(key));
        } catch (Exception e) {
            return defValue;
        }
    }

    /** sets double value */
    public Object setConfigDouble(String key, double d) {
        return setConfigObject(key, String.valueOf(d));
    }

    /** get config integer value
     * if exception occurs return the given default value
     * @return value of such key
     */
    public int getConfigInt(String key, int defValue) {
        try {
            return Integer.parseInt(getConfigString(key));
        } catch (Exception e) {
            return defValue;
        }
    }

    /** sets int value */
    public Object setConfigInt(String key, int i) {
        return setConfigObject(key, String.valueOf(i));
    }

    /** @return string value of configuration key or null if such key is lost
     */
    public String getConfigString(String configKey){
        String ks=null;
        try {
            // getString also searches the parent bundle and throws MissingResourceException only
            // when no bundle has the key; that case returns null.
            ks = getString(configKey);
        } catch (MissingResourceException mre) { }
        return ks;
    }

    /** @return string value of configuration key
     * or default value if such key is absent
     * @param configKey configuration key
     * @param defValue default value
     */
    public String getConfigString(String configKey, String defValue){
        String ks=null;
        try {
            ks = getString(configKey);
        } catch (MissingResourceException mre) {
            ks = defValue;
        }
        return ks;
    }

    /** adds the object for given key */
    public Object setConfigObject(String key, Object o) {
        // Values meant to be read back by the getConfig* methods must be Strings, because those
        // readers go through getString.
        return lookup.put(key, o);
    }

    /** hashtable which contains all configuration keys */
    Properties lookup = new Properties();
}
