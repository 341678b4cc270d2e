/*
 * Builds a numeric PIN pad as a vertical LinearLayout: a masked, non-editable field above four
 * rows of key buttons, plus a logo and a logout link in full-screen mode. Digit keys append to the
 * field through onClick and the delete key trims it; every text change reaches PinTextWatcher,
 * which hands the first four characters to the listener set with setOnCodeEnteredListener. If that
 * listener returns false, the field is cleared and shaken 200 ms later. setOnCodeEnteredListener
 * only works after construction, because the watcher is created while the layout is built. hide()
 * slides and fades the pad out, then removes it from layout.
 */
package com.mirotra.customer.core.pincode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotra.customer.core.common.format.ThemeAttributes;
import com.mirotra.customer.core.common.network2.DisplayUtils;
import com.mirotra.customer.core.common.network2.NetUtils;
import com.mirotra.customer.core.common.views.CenteredButton;
import com.mirotra.customer.core.common.views.ScalingButton;
import com.mirotra.customer.core.common.views.SpacerView;
import com.mirotra.customer.core.R;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class PinView extends LinearLayout implements View.OnClickListener{
    private EditText passcodeInput;
    private TextView logoutView;
    private ImageView logoView;
    /**
     * Nullable flag; null is treated the same as false throughout, so only Boolean.TRUE selects
     * the compact windowed look.
     */
    private Boolean windowed;

    /**
     * Stays null until setOnLogoutPressedListener is called; notifyLogout then does nothing.
     */
    private Action0 logoutListener;

    public PinView(@NonNull Context context, Boolean windowed) {
        super(context);
        this.windowed = windowed;
        buildLayout(context, windowed);
    }

    /**
     * Created in buildLayout before any public setter can run, so setOnCodeEnteredListener can
     * rely on it being non-null.
     */
    private PinTextWatcher textWatcher;

    private void buildLayout(Context context, Boolean windowed) {


        setClickable(true);
        int w = LayoutParams.MATCH_PARENT;
        // Windowed mode fixes the height at 360 dp, while full-screen fills the parent, so the
        // same view fits either a dialog-sized container or a whole screen.
        int h = windowed != null && windowed ? (int) NetUtils.dpToPx(context, 360) : LayoutParams.MATCH_PARENT;
        setLayoutParams(new LayoutParams(w, h));

        setOrientation(VERTICAL);
        if (windowed == null || !windowed) {
            setBackgroundResource(R.drawable.app_bg_blured);

        }
        setGravity(Gravity.CENTER);



        // The logo, like the blurred background and the logout link, exists only in full-screen
        // mode, so logoView stays null when windowed.
        if (windowed == null || !windowed) {
            logoView = new ImageView(context);
            LayoutParams logoParams = new LayoutParams((int) NetUtils.dpToPx(context, 220), (int) NetUtils.dpToPx(context, 92));
            logoParams.bottomMargin = (int) NetUtils.dpToPx(context, 4);
            logoView.setLayoutParams(logoParams);
            logoView.setImageDrawable(ThemeAttributes.getThemeDrawable(context, R.attr.yp_app_logo));
            addView(logoView);
        }

        passcodeInput = new EditText(context);
        passcodeInput.setSingleLine();
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.pin_text_width), LayoutParams.WRAP_CONTENT);
        inputParams.bottomMargin = (int) NetUtils.dpToPx(context, 16);
        passcodeInput.setLayoutParams(inputParams);
        passcodeInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passcodeInput.setGravity(Gravity.CENTER);
        // The field is disabled so only the on-screen keys can change it; the programmatic edits
        // still fire the text watcher.
        passcodeInput.setEnabled(false);
        passcodeInput.setTextAppearance(context, ThemeAttributes.getThemeResourceId(context, R.attr.yp_auth_edit_text_style));
        passcodeInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.pin_text_size));
        // mutate() gives this field its own drawable state, so the white tint does not spread to
        // other views sharing the same background drawable.
        passcodeInput.getBackground().mutate().setColorFilter(context.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        passcodeInput.setHint(R.string.passcode_hint);
        textWatcher = new PinTextWatcher();
        // Attached after the hint and style are set. From here on every setText or append on the
        // field, including clearing it, runs the watcher.
        passcodeInput.addTextChangedListener(textWatcher);
        addView(passcodeInput);


        LinearLayout buttonsRow1 = new LinearLayout(context);
        // Rows are 210 dp wide when windowed and 230 dp otherwise; each key takes an equal
        // weighted third of that width.
        int buttonsRowsWidth = windowed != null && windowed ? (int) NetUtils.dpToPx(context, 210) : (int) NetUtils.dpToPx(context, 230);
        // The same params object is reused for all four rows, so they share one width.
        LayoutParams rowParams = new LayoutParams(buttonsRowsWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonsRow1.setLayoutParams(rowParams);
        buttonsRow1.setOrientation(HORIZONTAL);
        buttonsRow1.setGravity(Gravity.CENTER);
        buttonsRow1.addView(createKeyButton(context, "1", windowed));
        buttonsRow1.addView(createKeyButton(context, "2", windowed));
        buttonsRow1.addView(createKeyButton(context, "3", windowed));

        LinearLayout buttonsRow2 = new LinearLayout(context);
        buttonsRow2.setOrientation(HORIZONTAL);
        buttonsRow2.setLayoutParams(rowParams);
        buttonsRow2.addView(createKeyButton(context, "4", windowed));
        buttonsRow2.addView(createKeyButton(context, "5", windowed));
        buttonsRow2.addView(createKeyButton(context, "6", windowed));

        LinearLayout buttonsRow3 = new LinearLayout(context);
        buttonsRow3.setOrientation(HORIZONTAL);
        buttonsRow3.setLayoutParams(rowParams);
        buttonsRow3.addView(createKeyButton(context, "7", windowed));
        buttonsRow3.addView(createKeyButton(context, "8", windowed));
        buttonsRow3.addView(createKeyButton(context, "9", windowed));

        LinearLayout buttonsRow4 = new LinearLayout(context);
        buttonsRow4.setOrientation(HORIZONTAL);
        buttonsRow4.setLayoutParams(rowParams);
        buttonsRow4.setGravity(Gravity.CENTER_VERTICAL);
        // An empty weighted spacer fills the left third of the last row, which keeps 0 under 8 and
        // the delete key under 9.
        SpacerView spacer = new SpacerView(context);
        LayoutParams buttonParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        spacer.setLayoutParams(buttonParams);
        buttonParams.bottomMargin = (int) NetUtils.dpToPx(context, 4);
        buttonParams.topMargin = (int) NetUtils.dpToPx(context, 4);
        buttonParams.leftMargin = (int) NetUtils.dpToPx(context, 4);
        buttonParams.rightMargin = (int) NetUtils.dpToPx(context, 4);

        buttonsRow4.addView(spacer);
        buttonsRow4.addView(createKeyButton(context, "0", windowed));

        CenteredButton delete = new CenteredButton(context);
        LayoutParams deleteParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        deleteParams.bottomMargin = (int) NetUtils.dpToPx(context, 4);
        deleteParams.topMargin = (int) NetUtils.dpToPx(context, 4);
        deleteParams.leftMargin = (int) NetUtils.dpToPx(context, 4);
        deleteParams.rightMargin = (int) NetUtils.dpToPx(context, 4);
        delete.setLayoutParams(deleteParams);
        if (windowed != null && windowed) {
            delete.setBackgroundResource(R.drawable.pin_button_windowed);
            delete.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_arrow_back, 0, 0, 0);
        } else {
            delete.setBackgroundResource(R.drawable.pin_button);
            delete.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_arrow_back_white, 0, 0, 0);
        }

        // The delete key has its own handler and is never registered with onClick, so it cannot be
        // taken for a digit.
        delete.setOnClickListener(this::deleteLastDigit);
        buttonsRow4.addView(delete);

        addView(buttonsRow1);
        addView(buttonsRow2);
        addView(buttonsRow3);
        addView(buttonsRow4);


        // In windowed mode no logout link is built and logoutView stays null.
        if (windowed == null || !windowed) {
            logoutView = new TextView(context);
            logoutView.setTextAppearance(context, R.style.PinLogoutTextAppearence);
            LayoutParams logoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            logoutParams.topMargin = (int) NetUtils.dpToPx(context, 16);
            logoutView.setLayoutParams(logoutParams);
            logoutView.setGravity(Gravity.CENTER);
            logoutView.setBackground(ThemeAttributes.getThemeDrawable(context, android.support.design.R.attr.selectableItemBackground));
            logoutView.setPadding((int) NetUtils.dpToPx(context, 8), (int) NetUtils.dpToPx(context, 8), (int) NetUtils.dpToPx(context, 8), (int) NetUtils.dpToPx(context, 8));
            logoutView.setOnClickListener(this::onLogoutClick);
            logoutView.setText(R.string.passcode_logout);
            addView(logoutView);
        }
    }

    /**
     * Removes one trailing character by replacing the whole text, e.g. "123" becomes "12". An
     * empty field is left untouched. The shorter text is below four characters, so the watcher
     * does not report it.
     */
    final void deleteLastDigit(View view) {
        Editable codeEditable = passcodeInput.getText();
        if (codeEditable.length() > 0) {
            CharSequence sub = codeEditable.subSequence(0, codeEditable.length() - 1);
            passcodeInput.setText(sub);
        }
    }

    final void onLogoutClick(View view) {
        notifyLogout();
    }

    /**
     * Every digit key gets equal weight, 4 dp margins and this view as its click listener, which
     * is how onClick receives digit presses.
     */
    @NonNull
    private Button createKeyButton(Context context, String digit, Boolean windowed) {
        Button digitButton = new ScalingButton(context);
        LayoutParams buttonParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        buttonParams.bottomMargin = (int) NetUtils.dpToPx(context, 4);
        buttonParams.topMargin = (int) NetUtils.dpToPx(context, 4);
        buttonParams.leftMargin = (int) NetUtils.dpToPx(context, 4);
        buttonParams.rightMargin = (int) NetUtils.dpToPx(context, 4);
        digitButton.setLayoutParams(buttonParams);
        digitButton.setText(digit);
        if (windowed != null && windowed) {
            digitButton.setBackgroundResource(R.drawable.pin_button_windowed);
            digitButton.setTextAppearance(context, R.style.PinButtonTextAppearenceWindowed);
        } else {
            digitButton.setBackgroundResource(R.drawable.pin_button);
            digitButton.setTextAppearance(context, R.style.PinButtonTextAppearence);
        }
        digitButton.setOnClickListener(this);
        return digitButton;
    }

    @Override
    public void onClick(View v) {

        // Input is capped at four characters, so after a fourth digit, further presses are ignored
        // until a delete or a clear.
        if (v instanceof Button && passcodeInput.getText().length() < 4) {
            Button button = (Button) v;
            // The digit is appended to the field's own text, so afterTextChanged runs once per key
            // press with the whole code so far.
            passcodeInput.getText().append(button.getText());
        }
    }

    /**
     * Wraps the caller's predicate so that a false result triggers the delayed clear. Each call
     * replaces the listener set before.
     */
    public void setOnCodeEnteredListener(Func1<CharSequence, Boolean> onCodeEntered) {
        textWatcher.setListener((CharSequence sequence) -> clearIfRejected(onCodeEntered, sequence));
    }

    // A rejected code is cleared shortly after entry
    private void clearIfRejected(Func1<CharSequence, Boolean> onCodeEntered, CharSequence sequence) {
        // Runs synchronously inside afterTextChanged, with the field already holding all four
        // digits.
        boolean accepted = onCodeEntered.call(sequence);
        if (!accepted) {
            // The 200 ms delay leaves the fourth digit visible briefly before the reset. The
            // Handler is bound to the thread running the watcher, which is the UI thread for these
            // button-driven edits.
            new Handler().postDelayed(() -> clearInput(), 200);
        }
    }

    /**
     * Setting empty text runs the watcher with length 0, so no code is reported, and the keys can
     * accept four new digits.
     */
    final void clearInput() {
        passcodeInput.setText("");
        DisplayUtils.shake(passcodeInput, 2, 0);
    }

    /**
     * Replaces any earlier listener; passing null turns off logout notifications.
     */
    public void setOnLogoutPressedListener(Action0 onLogoutListener) {
        this.logoutListener = onLogoutListener;
    }

    private void notifyLogout() {
        if (logoutListener != null) {
            logoutListener.call();
        }
    }

    /**
     * Slides the view down 180 dp and fades it over 200 ms, then sets it to GONE. The translation
     * and alpha are left at their end values, so showing it again means resetting them.
     */
    public void hide(){

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(this, "translationY", DisplayUtils.dpToPxFloat(180)),
                ObjectAnimator.ofFloat(this, "alpha", DisplayUtils.dpToPxFloat(0))

        );
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs only when the animation ends, so the view keeps its layout space while it
                // animates out.
                PinView.this.setVisibility(View.GONE);
            }
        });
        animatorSet.start();
    }

    // Passes the first four characters to the listener once they are entered
    public static class PinTextWatcher implements TextWatcher {
        /**
         * Package-visible and may be null; afterTextChanged skips the call when it is.
         */
        Action1<CharSequence> listener;

        public PinTextWatcher() {
        }

        public PinTextWatcher(Action1<CharSequence> listener) {
            this.listener = listener;
        }

        public void setListener(Action1<CharSequence> listener) {
            this.listener = listener;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reports only once at least four characters are present, and passes just the first
            // four. With onClick capping input at four, this fires each time the field reaches
            // exactly four digits. It fires again if a digit is deleted and re-entered.
            if (s.length() >= 4 && listener != null) {
                listener.call(s.subSequence(0, 4));
            }
        }
    }
}
