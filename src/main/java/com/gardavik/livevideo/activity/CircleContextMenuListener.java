/*
 * Builds the long-press context menu for the circle list with two entries, modify circle and
 * delete circle, taking the text from the activity's string resources through the loader task.
 */
package com.gardavik.livevideo.activity;

import android.view.ContextMenu;
import android.view.View;

import com.gardavik.livevideo.R;

final class CircleContextMenuListener
    implements android.view.View.OnCreateContextMenuListener
{

    CircleContextMenuListener(FriendListLoader squarePanelTask)
    {
        task = squarePanelTask;
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        menu.setHeaderTitle("Sample menu");  
        // Both entries use group 0 and item id 0 and differ only in their order, 0 and 1.
        menu.add(0, 0, 0, task.friends.getString(R.string.modify_circle_property)); 
        menu.add(0, 0, 1, task.friends.getString(R.string.delete_circle)); 
    }
    
    final FriendListLoader task;
}
