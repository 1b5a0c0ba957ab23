/*
 * Handles a pull on the homepage: re-checks connectivity for the cache mode, reloads currentUrl
 * and ends the refresh indicator at once, without waiting for the page to load.
 */
package com.gardavik.livevideo.fragment;

import com.gardavik.livevideo.view.PullToRefreshBase;

final class HomepageRefreshListener implements PullToRefreshBase.OnRefreshListener {
  final HomepageFragment fragment;

  HomepageRefreshListener(HomepageFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onRefresh() {
    fragment.updateCacheMode();
    fragment.webView.loadUrl(fragment.currentUrl);
    fragment.refreshView.onRefreshComplete();
  }
}
