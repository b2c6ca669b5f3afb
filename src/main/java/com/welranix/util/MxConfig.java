/*
 * Holds the runtime settings in one static Properties table. The table is loaded once, when the
 * class is first used. It reads config/runtime.properties from the working directory and falls
 * back to runtime.properties on the context class loader. initClientAccessToken adds one derived
 * entry by chaining three database queries: client row, then the owning user's account, then the
 * token.
 */
package com.welranix.util;

import com.welranix.datasource.DBPersistent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.commons.dbutils.ResultSetHandler;

public class MxConfig {

    private static Properties appProps = new Properties();

    static {
        // Kept outside the try so the finally block can close the file stream.
        FileInputStream in = null;
        try {
            // A relative path, so it is resolved against the process working directory.
            File f = new File("config/runtime.properties");
            System.out.println(f.getAbsolutePath());
            in = new FileInputStream(f);
            appProps.load(in);
        } catch (FileNotFoundException e) {
            try {
                // If the classpath resource is also absent, the stream is null and load throws
                // NullPointerException, which this catch does not handle.
                appProps.load(Thread.currentThread().getContextClassLoader().getResourceAsStream("runtime.properties"));
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } catch (IOException e) {
            // Covers a file that exists but cannot be read: whatever entries were loaded before
            // the failure stay, and the classpath copy is loaded on top.
            try {
                appProps.load(Thread.currentThread().getContextClassLoader().getResourceAsStream("runtime.properties"));
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getValue(String key) {
        return appProps.getProperty(key);
    }

    public static String getValue(String key, String defaultValue) {
        return appProps.getProperty(key, defaultValue);
    }

    /**
     * Changes only the in-memory table; nothing is written back to the file.
     */
    public static void updateProperties(String key, String value) {
        appProps.setProperty(key, value);
    }

    public static void initClientAccessToken() {
        // Each handler reads at most the first row and returns null when there are none.
        Oauth oauth = DBPersistent.select(new ResultSetHandler<Oauth>() {

            @Override
            public Oauth handle(ResultSet rs) throws SQLException {
                if (rs.next()) {
                    Oauth oauth = new Oauth();
                    oauth.setId(rs.getInt("id"));
                    oauth.setAccess_user_id(rs.getInt("access_user_id"));
                    return oauth;
                }
                return null;
            }
        }, "select id,access_user_id from oauth2_clients where identifier = ?", "minxing_connector");

        // Without a client row, ClientAccessToken stays unset and getValue returns null for it.
        if (oauth != null) {
            int access_user_id = oauth.access_user_id;

            Integer accountID = DBPersistent.select(new ResultSetHandler<Integer>() {

                @Override
                public Integer handle(ResultSet rs) throws SQLException {
                    if (rs.next()) {
                        return rs.getInt("account_id");
                    }
                    return null;
                }
            }, "select account_id from users where id = ?", access_user_id);

            int id = oauth.id;
            // Unboxing needs the users row to exist; a null accountID throws NullPointerException
            // here.
            int acc_id = accountID;

            // Looks up the token issued to this client for the account found above.
            String token = DBPersistent.select(new ResultSetHandler<String>() {

                @Override
                public String handle(ResultSet rs) throws SQLException {
                    if (rs.next()) {
                        return rs.getString("token");
                    }
                    return null;
                }
            }, "select token from oauth2_access_tokens where client_id = ? and account_id=?", id, acc_id);

            // Properties is a Hashtable, so a null token from an absent row throws
            // NullPointerException instead of being stored.
            appProps.put("ClientAccessToken", token);
        }
    }

    private static class Oauth {

        private int id;

        private int access_user_id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getAccess_user_id() {
            return access_user_id;
        }

        public void setAccess_user_id(int access_user_id) {
            this.access_user_id = access_user_id;
        }
    }
}
