/*
 * Handles picks in the city spinner, looking the city up under the province index that
 * FirstLocationListener stored.
 */
package com.gardavik.livevideo.activity;

import android.view.View;
import android.widget.AdapterView;

final class SecondLocationListener implements AdapterView.OnItemSelectedListener {
    final VtcProfile profile;

    SecondLocationListener(VtcProfile paramVTabActivity) {
        this.profile = paramVTabActivity;
    }

    public final void onItemSelected(AdapterView<?> paramAdapterView, View paramView,
                                     int paramInt, long paramLong) {
        // pendingState selects the province row and paramInt the city within it. With province 3
        // and position 2 this reads cities[3][2].
        this.profile.selectedCity = VtcProfile.cities[VtcProfile.pendingState][paramInt];
        VtcProfile.markCityChosen(this.profile);
    }

    public final void onNothingSelected(AdapterView<?> paramAdapterView) {
    }
}
