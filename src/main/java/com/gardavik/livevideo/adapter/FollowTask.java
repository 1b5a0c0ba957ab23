/*
 * Sends the follow or unfollow request off the UI thread while a cancelable progress dialog shows.
 * It then reports the outcome in a toast, stores the new follow state in the adapter's item and
 * refreshes the list.
 */
package com.gardavik.livevideo.adapter;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.gardavik.livevideo.R;
import com.gardavik.model.ChannelInfo;

final class FollowTask extends AsyncTask<String, Void, String[]> {
    ProgressDialog progressDialog;
    final FansAdapter adapter;



    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(adapter.activity);
        progressDialog.setTitle(adapter.activity.getString(R.string.wait_title1));
        progressDialog.setMessage(adapter.activity.getString(R.string.disposing));
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    protected String[] doInBackground(String... params) {
        // The URL slot is replaced by the server's result, so onPostExecute receives the result,
        // the following flag and the position in the same array.
        String result = FansAdapter.requestResult(params[0]);
        params[0] = result;
        return params;
    }

    @Override
    protected void onPostExecute(String[] params) {
        // Once the activity is finishing, only the dialog is dismissed; the list is not touched.
        if(adapter.activity == null || adapter.activity.isFinishing()){
            if (progressDialog != null && !adapter.activity.isDestroyed()) progressDialog.dismiss();
            Log.e("FansAdapter","activity is null or is finished,return");
            return;
        }

        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
        String result = params[0];
        boolean isFollow = Boolean.parseBoolean(params[1]);
        int position = Integer.parseInt(params[2]);

        // Only a result of "1" counts as success and flips the state. For example, following
        // "false" at position 3 with result "1" stores enabled true on item 3; any other result
        // keeps the old state.
        if (result != null && result.equals("1")) {
            Toast.makeText(adapter.activity, adapter.activity.getString(R.string.operate_follow_success),
                    Toast.LENGTH_SHORT).show();
            isFollow = !isFollow;
        }else{
            Toast.makeText(adapter.activity, adapter.activity.getString(R.string.operate_follow_fail),
                    Toast.LENGTH_SHORT).show();
        }
        ((ChannelInfo) adapter.items.get(position)).setEnabled(isFollow);
        adapter.notifyDataSetChanged();
    }

    FollowTask(FansAdapter adapter) {
        this.adapter = adapter;
    }

}
