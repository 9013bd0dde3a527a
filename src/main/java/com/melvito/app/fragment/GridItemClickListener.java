/*
 * Turns a tap on MeFragment's grid into launching one activity through ActionLauncher, chosen only
 * by the tapped cell's position; the tapped view and row id are ignored.
 */
package com.melvito.app.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.melvito.app.component.EverydayAttendance;
import com.melvito.app.component.ExchangeActivity;
import com.melvito.app.component.IncomeDetailActivity;
import com.melvito.app.component.InviteActivity;
import com.melvito.app.component.MoneyMasterActivity;
import com.melvito.app.component.MyGift;
import com.melvito.framework.util.ActionLauncher;

/**
 * MeFragment's grid: each cell opens the screen its title names (the order of titleIds).
 */
class GridItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Supplies the host activity that each launch starts from.
     */
    final MeFragment fragment;

    GridItemClickListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 to 5 map one-to-one onto screens, so adding, removing or reordering grid
        // titles means changing these cases too; for example a tap on the fourth cell gives
        // position 3 and opens InviteActivity.
        switch (position) {
            case 0:
                ActionLauncher.launch(fragment.getActivity(), EverydayAttendance.class);
                break;
            case 1:
                ActionLauncher.launch(fragment.getActivity(), IncomeDetailActivity.class);
                break;
            case 2:
                ActionLauncher.launch(fragment.getActivity(), ExchangeActivity.class);
                break;
            case 3:
                ActionLauncher.launch(fragment.getActivity(), InviteActivity.class);
                break;
            case 4:
                ActionLauncher.launch(fragment.getActivity(), MyGift.class);
                break;
            case 5:
                ActionLauncher.launch(fragment.getActivity(), MoneyMasterActivity.class);
                break;
            // Any position past 5 launches nothing.
            default:
                break;
        }
    }
}
