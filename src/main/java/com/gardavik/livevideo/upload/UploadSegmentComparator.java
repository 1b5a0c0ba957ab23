/*
 * Orders segment names by the integer before their last three characters, so "2.ts" sorts before
 * "10.ts", unlike string order; a name not of that form makes parseInt throw.
 */
package com.gardavik.livevideo.upload;

import java.util.Comparator;

final class UploadSegmentComparator implements Comparator {
    public final int compare(Object obj0, Object obj1)
    {
        String str0 = (String) obj0;
        String sub0 = str0.substring(0, str0.length()-3);
        int num0 =  Integer.parseInt(sub0);

        String str1 = (String) obj1;
        String sub1 = str1.substring(0, str1.length()-3);
        int num1 =  Integer.parseInt(sub1);

        return num0-num1;
    }

    UploadSegmentComparator(UploadOfflineVideoThread thread)
    {
        super();
        uploader=thread;
    }
    
    final UploadOfflineVideoThread uploader;
}
