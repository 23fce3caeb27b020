/*
 * Sets the toggle from the flag MusicUtils.getShakeOnOff returns and writes each user change back
 * through MusicUtils.setShakeOnOff.
 */
package com.evrodex.hiiimusicplayer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

/**
 * Turns shake-to-change-song on or off; the toggle shows the current state.
 */
public class ShakeFragment extends Fragment {
    ToggleButton toggleShake;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_shake, null);
        toggleShake = (ToggleButton) view.findViewById(R.id.toggleShake);
        // The state is set before the listener is attached, so this first setChecked writes
        // nothing back.
        toggleShake.setChecked(MusicUtils.getShakeOnOff(getActivity()));
        toggleShake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MusicUtils.setShakeOnOff(getActivity(), isChecked);
            }
        });
        return view;
    }
}
