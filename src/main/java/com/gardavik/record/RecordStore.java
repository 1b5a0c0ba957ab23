/*
 * Manages per-key, append-only record files under rootDir plus subDir. writeRecord appends one
 * record as a tab-separated key, timestamp, optional tag and text, ending in a zero byte.
 * readRecords parses only the last 2000 bytes of the file back into RecordEntry objects. Paths are
 * built by plain concatenation, so rootDir and subDir must carry their own separators.
 */
package com.gardavik.record;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class RecordStore
{
    private String rootDir;
    private String subDir;

    // format of a record
    // key \t timestamp \t text OR key \t timestamp \t no-receipt \t text OR key \t timestamp \t livevideo \t text
    public final boolean writeRecord(String key, RecordEntry entry)
    {
        String path = rootDir + subDir + "/" + key;

        try {
        	// Opened in append mode, so each call adds one record at the end of the file.
        	FileOutputStream out = new FileOutputStream(path, true);
            out.write(entry.key.getBytes());
            out.write('\t');
            
            // Strings are written with the platform default charset through getBytes.
            out.write(Long.toString(entry.getTimeMillis()).getBytes());
            out.write('\t');
            
            // A positive receiptState takes precedence over videoFlag, so at most one tag is
            // written.
            if(entry.receiptState > 0)
            {
            	out.write("no-receipt".getBytes());
            	out.write('\t');
            }else if(entry.videoFlag != 0)
            {
            	out.write("livevideo".getBytes());
            	out.write('\t');
            }
            
            out.write(entry.text.getBytes());
            out.write('\0');     // the separator of two records is a \0

            out.close();
        } catch (FileNotFoundException e) {
        	e.printStackTrace();
            // The result is false when the file cannot be opened or written.
            return false;
        } catch (IOException e) {
        	e.printStackTrace();
            return false;
        }
        
        return true;
    }

    // text may contain : and \r or \n, but not \0 
    public final Vector readRecords(String key)
    {
        // Only the last 2000 bytes are read, so older records drop out of the result.
        byte[] buffer = new byte[2000];
        int pos;
        int limit;
        long length;
        long readBytes;
        int offset;

        String path = rootDir + subDir + "/" + key;
        File file = new File(path);
        Vector vector = new Vector();
    
        // A missing file or a directory gives an empty vector.
        if(!file.exists())
            return vector;

        length = file.length();
        if(file.isDirectory())
            return vector;

        try {
            FileInputStream in = new FileInputStream(file);
            
            if(length > 2000)
            {
                in.skip(length - 2000);
            }

            readBytes = in.read(buffer);
            in.close();
        } catch (Exception e) {
        	e.printStackTrace();
            return vector;
        }

        // skip the partial record at the front of the buffer
        pos = 0;
        // Only when bytes were skipped; a file of 2000 bytes or fewer is parsed from byte 0.
        if(length > 2000)
        {
            for(; pos < readBytes && buffer[pos] != '\0'; pos++);
            pos++;
        }
        
        while(pos < readBytes)
        {
            // parse key
            offset = pos + 1;
            // The key scan starts one byte after pos, so a key is taken to be at least one byte
            // long; the timestamp do-while assumes the same.
            while(buffer[offset] != '\t')
                ++offset;
            String keyString = new String(buffer, pos, offset - pos);
    
            offset++;
            // parse timestamp
            pos = offset;
            do
                ++offset;
            while(buffer[offset] != '\t');
            String stampString = new String(buffer, pos, offset - pos);
    
            offset++;
            // parse text
            pos = offset;
            while(buffer[offset] != 0x00)
                ++offset;
            String text = new String(buffer, pos, offset - pos);
            
            pos = offset+1;
    
            // no receipt or live video tag
            int extraTag = 0;
            // A tag written by writeRecord ends up at the front of the text field, so the text
            // before its first tab is checked. Example: k1, 5000, no-receipt, hello is read as key
            // k1, stamp 5000 and text 'no-receipt<tab>hello', which then becomes text hello with
            // receiptState 2.
            int flag1 = text.indexOf('\t');
            if(flag1 > 0 && flag1 < text.length())
            {
            	String direction = text.substring(0, flag1);
            	
            	if(direction.contains("no-receipt"))
            	{
            		text = text.substring(flag1 + 1);
            		extraTag = 1;
            	}
            	else if(direction.contains("livevideo"))
            	{
            		text = text.substring(flag1 + 1);
            		extraTag = 2;
            	}
            }

            RecordEntry summary;
            try
            {
                long millis = Long.parseLong(stampString);
                summary = new RecordEntry(null, text, millis, keyString);
            } catch(NumberFormatException e) {
                // A timestamp that is not a number is kept as the entry's date text.
                summary = new RecordEntry(null, text, stampString, keyString);
            }
            // Reading back sets receiptState to 2, whereas writeRecord tags any positive value.
            if(extraTag == 1)
            	summary.receiptState = 2;
            else if(extraTag == 2)
            {
            	summary.videoFlag = 1;
            }
            vector.add(summary);
        }

        return vector;
    }

    public final void setSubDir(String dir)
    {
        subDir = dir;

        File file = new File(rootDir + dir);
        // mkdir creates only the last path element; if the parent is missing, the folder is not
        // created and the failure is ignored.
        if(!file.exists())
            file.mkdir();
    }

    public RecordStore(String dir)
    {
        rootDir = dir;

        File file = new File(rootDir);
        if(!file.exists())
            file.mkdir();
    }
}
