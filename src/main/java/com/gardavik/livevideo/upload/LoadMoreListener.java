package com.gardavik.livevideo.upload;

import java.util.List;

/*
This interface is used to load the data in the background.
*/
public interface LoadMoreListener {
	/**
	 * 
	 * @param page,the page number.
	 * @return results
	 */
	List doInBackground(int page);
	
	/**
	 * called before loading data
	 * @param page ,the page number.
	 */
	void onPreExecute(int page);
	
	/**
	 * called after loading data
	 * @param results  the results got from doInBackground().null is passed when the task was cancelled.
	 * @param page
	 */
	void onPostExecute(List results, int page);
}
