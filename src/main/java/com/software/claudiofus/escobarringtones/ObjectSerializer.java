/*
 * Converts a Serializable object to a string of lowercase letters and back. serialize writes the
 * object with Java serialization and spells each byte as two letters, and deserialize reverses
 * both steps. A null object becomes an empty string, which deserialize turns back into null, and
 * failures print a message and return null.
 */
package com.software.claudiofus.escobarringtones;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import utils.Strings;

public final class ObjectSerializer
{
    public static String serialize(Serializable object)
    {
        //Return an empty string for a null object
        if (object == null)
            return Strings.EMPTY_STRING;

        //Check if everything went properly
        try
        {
            //Write ordered bytes on an OutputStream
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.close();
            // Closing the stream before reading bos flushes any buffered bytes, so the array holds
            // the complete serialized form.
            return encodeBytes(bos.toByteArray());
        }
        catch(IOException ex)
        {
            System.out.println("Serialization error:" + ex.getMessage());
            return null;
        }
    }

    static Object deserialize(String serialObject)
    {
        //Return null for a missing or empty string
        if (serialObject == null || serialObject.length() == 0)
            return null;

        //Check if everything went properly
        try
        {
            //Read ordered bytes on an InputStream
            ByteArrayInputStream bis = new ByteArrayInputStream(decodeBytes(serialObject));
            ObjectInputStream ois = new ObjectInputStream(bis);
            return ois.readObject();
        }
        catch(IOException | ClassNotFoundException ex)
        {
            System.out.println("Deserialization error:" + ex.getMessage());
            return null;
        }
    }

    private static String encodeBytes(byte[] bytes)
    {
        StringBuilder strBuilder = new StringBuilder();

        for(byte b : bytes)
        {
            // Each byte becomes two letters from 'a' to 'p', high half first. The mask drops the
            // sign bits of negative bytes, so 0x3C gives 'd' then 'm'.
            strBuilder.append((char) (((b >> 4) & 0xF) + 'a')).append((char) ((b & 0xF) + 'a'));
        }

        return strBuilder.toString();
    }

    private static byte[] decodeBytes(String str)
    {
        byte[] bytes = new byte[str.length() / 2];
        for(int i = 0; i < str.length(); i += 2)
        {
            char c = str.charAt(i);
            // Rebuilds the high half from the first letter and adds the low half from the second,
            // so "dm" gives 3<<4 plus 12, which is 60.
            bytes[i / 2] = (byte) ((c - 'a') << 4);
            c = str.charAt(i + 1);
            bytes[i / 2] += (c - 'a');
        }
        return bytes;
    }
}
