/*
 * Hides the host activity's app toolbar while this fragment is attached and shows it again on
 * detach.
 */
package com.mirotra.customer.core.fullscreen;

import android.app.Activity;
import android.view.View;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.R;

public class HideToolbarFragment extends BaseFragment {

    private Activity activity;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // The activity layout must contain app_toolbar; otherwise findViewById returns null and
        // this call throws.
        getActivity().findViewById(R.id.app_toolbar).setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().findViewById(R.id.app_toolbar).setVisibility(View.VISIBLE);
    }

}
