/*
 * Hosts one fragment, chosen by the "from" extra. "scan" adds a BlessesFragment, and "category"
 * adds a BlessFragment in MODE_TYPE with the name; both receive rvid and isModifyBackground. When
 * a child screen returns RESULT_OK with a non-empty cardNum, the card number and image path are
 * placed on this activity's own intent and passed back to its caller, and the activity finishes.
 * It registers with GlobalConfig on create and unregisters on destroy.
 */
package com.gardavik.livevideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.fragment.BlessFragment;
import com.gardavik.livevideo.fragment.BlessesFragment;

/**
 * 滤镜选择入口页
 *
 */
public class BlessModeActivity extends FragmentActivity {

    private RelativeLayout navigationLayout;
    String rvid = null;
    /**
     * Callers must supply "from": onCreate replaces this initial value with getStringExtra, which
     * yields null when the extra is absent.
     */
    String from = "scan"; //category
    String name = null;
    private boolean isModifyBackground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalConfig.getInstance().pushActivity(this);
        // Runs after super.onCreate but still before setContentView, which is the order the
        // framework requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        rvid = this.getIntent().getStringExtra("rvid");
        from = this.getIntent().getStringExtra("from");
        name = getIntent().getStringExtra("name"); //bless name
        isModifyBackground = getIntent().getBooleanExtra("isModifyBackground",
                false);

        setContentView(R.layout.bless_mode);

        navigationLayout = (RelativeLayout) findViewById(R.id.main_title_bar)
                .findViewById(R.id.title_bar_navigation_layout);
        ((ImageView) findViewById(R.id.main_title_bar).findViewById(
                R.id.title_bar_navigation_btn)).setImageDrawable(getResources()
                .getDrawable(R.drawable.btn_back));
        navigationLayout.setOnClickListener(clickListener);
        ((RelativeLayout) findViewById(R.id.main_title_bar).findViewById(
                R.id.title_bar_search_layout)).setVisibility(View.INVISIBLE);

        ((TextView) findViewById(R.id.main_title_bar)
                .findViewById(R.id.title)).setText(getString(R.string.bless_mode_select));

        // A single transaction holds whichever fragment is chosen. If "from" matches neither
        // value, an empty transaction is committed and the container stays empty.
        android.support.v4.app.FragmentTransaction ms = this.getSupportFragmentManager().beginTransaction();

        if (this.from.equals("scan")) {
            BlessesFragment fragment1 = new BlessesFragment();
            Bundle args = new Bundle();
            args.putString("rvid", this.rvid);
            args.putBoolean("isModifyBackground", isModifyBackground);
            fragment1.setArguments(args);
            ms.add(R.id.bless_mode_content, fragment1);
        } else if (this.from.equals("category")) {
            BlessFragment fragment2 = new BlessFragment();
            Bundle args = new Bundle();
            args.putString("rvid", this.rvid);
            args.putInt("mode", BlessFragment.MODE_TYPE);
            args.putString("name", name);
            args.putBoolean("isModifyBackground", isModifyBackground);
            fragment2.setArguments(args);
            ms.add(R.id.bless_mode_content, fragment2);
        }

        ms.commit();
    }

    /**
     * Built at construction time, so it is ready before onCreate attaches it.
     */
    View.OnClickListener clickListener = new NavigationBackClickListener(this);

    /**
     * 用于数据交互
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result is only logged and the activity stays open.
        if (resultCode == RESULT_CANCELED) {
            System.out.println("cancel");
        } else if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (null != bundle) {
                String cardNum = bundle.getString("cardNum");
                // A missing or empty cardNum means the result is ignored and this screen remains.
                if (!TextUtils.isEmpty(cardNum)) {
                    // Reuses the launching intent, so the caller gets back the original extras
                    // with imagePath and cardNum merged on top.
                    Intent intent = this.getIntent();
                    Bundle bd = new Bundle();
                    bd.putString("imagePath", bundle.getString("imagePath"));
                    bd.putString("cardNum", cardNum);
                    intent.putExtras(bd);
                    setResult(RESULT_OK, intent);
                    this.finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalConfig.getInstance().popActivity(this);
    }
}
