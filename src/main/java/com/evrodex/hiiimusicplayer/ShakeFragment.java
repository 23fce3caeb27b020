package com.evrodex.hiiimusicplayer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * Turns shake-to-change-song on or off and shows the current state.
 */
public class ShakeFragment extends Fragment {
    TextView txtShakeState;
    ToggleButton toggleShake;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_shake, null);
        txtShakeState = (TextView) view.findViewById(R.id.txtShakeState);
        toggleShake = (ToggleButton) view.findViewById(R.id.toggleShake);
        boolean on = MusicUtils.getShakeOnOff(getActivity());
        toggleShake.setChecked(on);
        showState(on);
        toggleShake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MusicUtils.setShakeOnOff(getActivity(), isChecked);
                showState(isChecked);
            }
        });
        return view;
    }

    private void showState(boolean on) {
        txtShakeState.setText(on ? "Shake is ON: shake sideways to change the song" : "Shake is OFF");
    }
}
