/*
 * Container fragment that moves child fragments in and out of the fragmentHolder view using the
 * child fragment manager. Some methods stack children with hide and add, or replace with a back
 * stack, so popping restores the previous one. Others switch between tagged children without a
 * back stack. All transactions use commitAllowingStateLoss, so they can run after state is saved,
 * at the cost of being lost if the fragment is restored. onViewCreated builds a loading, content
 * and error view controller from fixed ids that every subclass layout must contain.
 */
package com.mirotra.customer.core.base.fragments;

import android.os.Bundle;
import android.support.annotation.AnimRes;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.mirotra.customer.core.common.format.LoadingStateController;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.R;

import java.util.List;

public abstract class NavigationFragment extends BaseFragment {

    protected LoadingStateController viewStateController;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after super.onViewCreated, so the controller does not exist yet while onViewReady
        // runs.
        this.viewStateController = new LoadingStateController.LoadingStateBuilder()
                .loadingView(view.findViewById(R.id.holder_loadingUi))
                .contentView(view.findViewById(R.id.fragmentHolder))
                .errorView(view.findViewById(R.id.holder_errorUi))
                .inAnimation(R.anim.new_fade_in)
                .outAnimation(R.anim.new_fade_out)
                .build();
    }

    /**
     * Hides rather than removes the current child, so its state is kept and popping the back stack
     * shows it again with the reverse slide.
     */
    protected void pushFragment(Fragment fragment) {
        FragmentTransaction trn = getChildFragmentManager().beginTransaction();
        trn.setCustomAnimations(
                R.anim.slide_from_right,
                R.anim.slide_to_left,
                R.anim.slide_from_left,
                R.anim.slide_to_right);
        Fragment current = currentChild();
        if (current != null) {
            trn.hide(current);
        }
        trn.add(R.id.fragmentHolder, fragment);
        trn.addToBackStack(null);
        trn.commitAllowingStateLoss();
    }

    protected void showFragment(Fragment fragment, String adapterName) {
        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        t.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        // shownChild is used instead of currentChild because, after several switches, the last
        // added child may already be hidden.
        Fragment current = shownChild();
        if (current != null) {
            t.hide(current);
        }
        Fragment f = getChildFragmentManager().findFragmentByTag(adapterName);
        // A child already tagged with adapterName is reused and the passed fragment is ignored;
        // only the first call for a tag adds one.
        if (f == null) {
            t.add(R.id.fragmentHolder, fragment, adapterName);
        } else {
            t.show(f);
        }
        t.commitAllowingStateLoss();
    }

    /**
     * A child tagged fragmentName must already exist; unlike loadStoreJson there is no null check
     * before show.
     */
    protected void loadResponse(String fragmentName) {
        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        t.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        Fragment current = shownChild();
        if (current != null) {
            t.hide(current);
        }
        Fragment f = getChildFragmentManager().findFragmentByTag(fragmentName);
        t.show(f);
        t.commitAllowingStateLoss();
    }

    protected void loadStoreJson(String fragmentName) {
        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        t.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        Fragment current = shownChild();
        if (current != null) {
            t.hide(current);
        }
        Fragment f = getChildFragmentManager().findFragmentByTag(fragmentName);
        // When no child has this tag, only the shown child is hidden and the holder is left with
        // nothing visible.
        if (f != null) {
            t.show(f);
        }
        t.commitAllowingStateLoss();
    }

    /**
     * There is no back stack entry, so the previous child is destroyed and back cannot return to
     * it.
     */
    protected void replaceFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
                R.anim.fade_in,
                R.anim.fade_out);
        transaction.replace(R.id.fragmentHolder, fragment, tag);
        transaction.commitAllowingStateLoss();
    }

    protected void replaceFragmentWithBackStack(Fragment fragment, String tag) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
                R.anim.fade_in,
                R.anim.fade_out);
        // The fragment's simple class name is both its tag and its back stack name, so
        // findFragmentByTag must use that name.
        transaction.replace(R.id.fragmentHolder, fragment, fragment.getClass().getSimpleName());
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        transaction.commitAllowingStateLoss();

        // Up navigation is enabled only when the host is MainActivity.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).enableUpNavigation();
        }
    }

    protected void replaceFragmentInContainer(Fragment fragment, String tag, boolean doAnimate) {
        // Hides the keyboard first; the holder's child is removed and the new fragment goes into
        // fragmentContainer, which is a different view.
        showStoreInfo();
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        if (doAnimate) {
            transaction.setCustomAnimations(
                    R.anim.fade_in,
                    R.anim.fade_out);
        }

        Fragment toRemove = childFragmentManager.findFragmentById(R.id.fragmentHolder);
        if (toRemove != null) {
            transaction.remove(toRemove);
        }
        transaction.replace(R.id.fragmentContainer, fragment, tag);
        transaction.commitAllowingStateLoss();
    }



    protected void loadStores() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, synchronously, so the loop
        // below sees only children that were not on the back stack.
        childFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        List<Fragment> fragments = childFragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment == null) {
                    continue;
                }
                if (fragment.getId() == R.id.fragmentHolder) {
                    Logger.logError("removed " + fragment.toString());
                    // Each remaining holder child is removed in its own transaction.
                    childFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Returns the child most recently added to fragmentHolder, whether or not it is hidden.
     */
    public Fragment currentChild() {
        return getChildFragmentManager().findFragmentById(R.id.fragmentHolder);
    }

    /**
     * The child of fragmentHolder that is shown; currentChild gives the last one added there, even
     * when it is hidden.
     */
    private Fragment shownChild() {
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment != null && fragment.getId() == R.id.fragmentHolder && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    protected void replaceFragmentSlide(Fragment fragment, String tag) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
                R.anim.slide_from_right,
                R.anim.slide_to_left,
                R.anim.slide_from_left,
                R.anim.slide_to_right);
        transaction.replace(R.id.fragmentHolder, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
        ((MainActivity) getActivity()).enableUpNavigation(); // enable up navigation always
    }


    protected void replaceFragmentFade(Fragment fragment, String tag) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
                R.anim.fade_in,
                R.anim.fade_out,
                R.anim.fade_in,
                R.anim.fade_out);
        transaction.replace(R.id.fragmentHolder, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
        ((MainActivity) getActivity()).enableUpNavigation(); // enable up navigation always
    }

    protected Fragment showResponse(String tag) {
        return getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Works like pushFragment but with a fade, and sets no pop animations, so back has none.
     */
    protected void addFragment(Fragment fragment) {
        FragmentTransaction trn = getChildFragmentManager().beginTransaction();
        trn.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        Fragment current = currentChild();
        if (current != null) {
            trn.hide(current);
        }
        trn.add(R.id.fragmentHolder, fragment);
        trn.addToBackStack(null);
        trn.commitAllowingStateLoss();
    }

    protected void goBack() {
        // Asynchronous: the pop runs later, not before this method returns.
        getChildFragmentManager().popBackStack();
    }

    protected void addFragmentToContainer(Fragment fragment, @IdRes int containerId,
                                          @AnimRes int animationEnter, @AnimRes int animationExit) {
        FragmentTransaction trn = getChildFragmentManager().beginTransaction();
        // The enter animation is used only when adding and the exit animation only when popping; 0
        // means no animation.
        trn.setCustomAnimations(animationEnter, 0, 0, animationExit);
        //noinspection ResourceType
        trn.add(containerId, fragment);
        trn.addToBackStack(null);
        trn.commitAllowingStateLoss();
    }
}
