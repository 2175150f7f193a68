/*
 * Reads and updates key=value settings files by path. readData, loadConfig and writeData go
 * through java.util.Properties, so writeData rewrites the whole file without its comments or
 * original key order. setProfileString instead edits the text line by line and keeps everything
 * but the changed value. Each call opens and closes the file itself, and failures are printed and
 * turned into null or false rather than thrown.
 */
package com.garvenor.utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class PropertiesConfig {

    /**
     * Loads the whole file on every call and returns null both when the key is absent and when the
     * file can't be read, so callers cannot tell these apart.
     */
    public static String readData(String resource,String key){

        Properties props = new Properties();
        try {
            InputStream in = new BufferedInputStream (new FileInputStream(resource));
            props.load(in);
            in.close();

            return props.getProperty(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Creates the file if needed, merges this one key into the existing pairs and writes them all
     * back; errors are only printed.
     */
    public static void writeData(String resource,String key,String value){

        Properties prop = new Properties();
        try {
            File file = new File(resource);
            if (!file.exists()) {
                file.createNewFile();
            }
            InputStream input = new FileInputStream(file);
            prop.load(input);
            input.close();
            // Opening this stream truncates the file, so the load above must finish first or the
            // existing entries would be lost.
            OutputStream output = new FileOutputStream(resource);
            prop.setProperty(key,value);
            // store writes a comment line naming the key and a timestamp line above the pairs.
            prop.store(output, "Update '" + key + "' value");
            output.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when the file exists and some line's key matches; every matching line is
     * changed, and a key that is not found is not added.
     */
    public static boolean setProfileString(String path,String key,String value){
        try{
            File proFile = new File(path);
            if (proFile.exists()) {
                BufferedReader proReader = new BufferedReader(new FileReader(proFile));

                String strLine = "";
                String res = "";
                boolean isread = false;
                while ((strLine = proReader.readLine()) != null) {
                    if(strLine==""){
                        res += "\n";
                        continue;
                    }
                    if(strLine.startsWith("#")){
                        res += strLine + "\n";
                        continue;
                    }
                    // Matches the trimmed text before the first '=', so only the key's own line
                    // is rewritten, not one whose key merely begins with it.
                    if (strLine.split("=", 2)[0].trim().equals(key)) {
                        isread = true;
                        // Keeps the text before the first '=' as written, spacing included: the
                        // line "port = 80" with value "8080" becomes "port =8080".
                        String updateStr = strLine.split("=")[0] + "=" + value.toString() + "\n";
                        res += updateStr;
                    } else {
                        res += strLine + "\n";
                    }
                }
                proReader.close();

                System.out.println(res);

                // The file is rewritten only on a match, and every line in it then ends with "\n".
                if(isread){
                    FileWriter fw = new FileWriter(path,false);
                    BufferedWriter out = new BufferedWriter(fw);
                    out.write(res);
                    out.close();
                    fw.close();

                    return true;
                }else{
                    return false;
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }

        return false;
    }

    /**
     * Returns null rather than an empty Properties when the file can't be read, so callers must
     * check for null.
     */
    public static Properties loadConfig(Context context, String file) {

        Properties properties = new Properties();
        try {
            FileInputStream s = new FileInputStream(file);
            properties.load(s);
            s.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return properties;
    }

    /**
     * Overwrites the file with exactly the given pairs, so keys not in properties are dropped;
     * returns false if creating or writing fails.
     */
    public static boolean saveConfig(Context context, String file, Properties properties) {
        try {
            File configFile = new File(file);
            if (!configFile.exists()) {
                configFile.createNewFile();
            }
            FileOutputStream s = new FileOutputStream(configFile);
            properties.store(s, "");
            s.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
