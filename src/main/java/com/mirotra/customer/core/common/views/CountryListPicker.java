/*
 * Shows a country list as a read-only text field. Tapping or focusing the field opens a dialog of
 * countries with their calling codes, and the chosen row is written back as flag, name and
 * "+code". At construction the bundled countries JSON is parsed on an io thread, expanded to one
 * entry per calling code and sorted by name. The result replaces countryInfoList on the main
 * thread, which then tries to select a default from a cca2 requested earlier, the device country,
 * or the US entry.
 */
package com.mirotra.customer.core.common.views;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.mirotra.customer.core.R;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.format.ThemeAttributes;
import com.mirotra.customer.core.common.misc.CallingCodeInfo;
import com.mirotra.customer.core.common.misc.CountryInfo;
import com.mirotra.customer.core.common.navdrawer.CountryAdapter;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.common.network2.NetUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CountryListPicker extends AppCompatEditText implements View.OnClickListener {

    /**
     * Starts empty and is replaced as a whole by the sorted list once loading finishes;
     * setCodeByCca2 treats an empty list as not loaded yet.
     */
    private List<CallingCodeInfo> countryInfoList = new ArrayList<>();
    private CountryAdapter countryListAdapter;
    private CountryDialogPopup dialogPopup;
    /**
     * Name of the current selection, used to find the row the dialog scrolls to; it is empty until
     * a selection is made.
     */
    private String selectedCountryName;
    private View.OnClickListener listener;
    private CallingCodeInfo selectedCallingCode;
    private OnCodePickedListener onCodePickedListener;

    public CountryListPicker(Context context) {
        this(context, null);
    }

    public CountryListPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Called only when the user picks a row in the dialog, not when a selection comes from loading
     * or from setCodeByCca2.
     */
    public interface OnCodePickedListener {
        void onCallingCodePicked(CallingCodeInfo callingCode);
    }

    @Override
    public void onClick(View v) {
        // The adapter is filled only on the first open. If loading has not finished, it gets the
        // empty list, and the next open tries again because its count is still zero.
        if (countryListAdapter.getCount() == 0) {
            countryListAdapter.setItems(countryInfoList);
            dialogPopup.show(countryListAdapter.getPositionForName(selectedCountryName));
        } else {
            dialogPopup.show(countryListAdapter.getPositionForName(selectedCountryName));
        }

        // The context may be a wrapper, so the activity is found by unwrapping it before the
        // keyboard is hidden.
        FragmentActivity activity = scanForActivity(getContext());
        BaseFragment.hideKeyboardFromActivity(activity);

        executeUserClickListener(v);
    }

    private void executeUserClickListener(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }

    private void init() {
        setInputType(InputType.TYPE_NULL);
        // This goes through super because setOnClickListener is overridden to only store the
        // caller's listener; the picker keeps its own handling, and the caller's listener is
        // chained from onClick.
        super.setOnClickListener(this);

        setOnFocusChangeListener(this::onFocusChange);

        // Parsing runs on an io thread and the result is handled on the main thread. Errors reach
        // onLoadError, and the list then stays empty.
        getCallingCodeList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCountriesLoaded,
                        CountryListPicker::onLoadError);

        countryListAdapter = new CountryAdapter(getContext());
        dialogPopup = new CountryDialogPopup(countryListAdapter);
        selectedCountryName = "";
    }

    /**
     * Runs the same open sequence as onClick, but it skips the open when a dialog is already
     * showing and it does not call the external click listener.
     */
    void onFocusChange(View v, boolean hasFocus) {

        if (hasFocus) {

                if (!dialogPopup.isShowing()) {
                    if (countryListAdapter.getCount() == 0) {
                        countryListAdapter.setItems(countryInfoList);
                        dialogPopup.show(countryListAdapter.getPositionForName(selectedCountryName));
                    } else {
                        dialogPopup.show(countryListAdapter.getPositionForName(selectedCountryName));
                    }

                    BaseFragment.hideKeyboardFromActivity(scanForActivity(getContext()));
                }

        }
    }

    private String cca2ToSet;

    /**
     * In each loop the last matching entry wins. Collections.sort is stable, so for a country with
     * several calling codes, the one listed last in the file among its equally named entries is
     * chosen.
     */
    void onCountriesLoaded(List<CallingCodeInfo> list) {
        countryInfoList = list;

        // without a requested cca2, the device country's calling code is picked by default
        String callingCodeSet = "";
        String iso3Set = null;
        CallingCodeInfo selectedItem = null;
        if (TextUtils.isEmpty(cca2ToSet)) {

            String iso3 = Locale.getDefault().getISO3Country();

            for (CallingCodeInfo callingCodeInfo : countryInfoList) {
                if (callingCodeInfo.iso3.equals(iso3)) {
                    callingCodeSet = callingCodeInfo.callingCode;
                    selectedItem = callingCodeInfo;
                }
            }
            iso3Set = iso3;

        } else {

            for (CallingCodeInfo info : countryInfoList) {
                if (info.cca2.equals(cca2ToSet)) {
                    iso3Set = info.iso3;
                    callingCodeSet = info.callingCode;
                    selectedItem = info;
                }
            }
        }

        // With no match, the fallback is the US entry with calling code "1", if the list has it.
        if (TextUtils.isEmpty(callingCodeSet)) {
            // Locale.US gives "USA"; an entry is selected here only if it matches both that ISO3
            // code and the code "1".
            iso3Set = Locale.US.getISO3Country();
            callingCodeSet = "1";
            for (CallingCodeInfo info : countryInfoList) {
                if (iso3Set.equals(info.iso3) && callingCodeSet.equals(info.callingCode)) {
                    selectedItem = info;
                }
            }
        }

        if (selectedItem != null) {
            setSelectedForCountry(iso3Set, callingCodeSet, selectedItem);
        }
    }

    static void onLoadError(Throwable throwable) {
        Logger.logException(throwable);
    }

    /**
     * Stores the bare calling code as the view tag. For example, name "Canada" with code "1" shows
     * the flag followed by "Canada +1", with tag "1".
     */
    private void setSpinnerText(CallingCodeInfo callingCodeInfo) {
        String text = callingCodeInfo.flag + " " + callingCodeInfo.name + " +" + callingCodeInfo.callingCode;
        setText(text);
        setTag(callingCodeInfo.callingCode);
    }

    /**
     * Applies the selection only when both strings are non-empty, and then dereferences
     * selectedItem, so a non-null entry must come with them. The picked-code listener is not
     * called here.
     */
    public void setSelectedForCountry(String iso3Name, String callingCode, CallingCodeInfo selectedItem) {
        if (!TextUtils.isEmpty(iso3Name) && !TextUtils.isEmpty(callingCode)) {
            selectedCountryName = selectedItem.name;
            setSpinnerText(selectedItem);
            selectedCallingCode = selectedItem;
        }
    }

    public void setOnCodePickedListener(OnCodePickedListener onCodePickedListener) {
        this.onCodePickedListener = onCodePickedListener;
    }

    /**
     * Walks the ContextWrapper base-context chain until it finds a FragmentActivity. It returns
     * null for a null context, for a context that is not a wrapper, or when the chain ends without
     * one.
     */
    private FragmentActivity scanForActivity(Context context) {
        if (context == null)
            return null;
        else if (context instanceof FragmentActivity)
            return (FragmentActivity) context;
        else if (context instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper) context).getBaseContext());

        return null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (dialogPopup.isShowing()) {
            dialogPopup.dismiss();
        }
    }

    /**
     * Does not replace the view's click listener. The given listener is called from onClick after
     * the dialog opens, and passing null removes it.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        listener = onClickListener;
    }

    /**
     * The JSON is read only when the Observable is subscribed, on the thread the subscription runs
     * on, which is the io thread in init.
     */
    private Observable<List<CountryInfo>> getCountriesInfoList() {
        return Observable.<List<CountryInfo>>create(this::subscribeCountries);
    }

    /**
     * Holds one AlertDialog at a time; each show builds a new dialog over the shared adapter and
     * replaces the dialog reference.
     */
    class CountryDialogPopup implements DialogInterface.OnClickListener {
        private static final long DELAY_MILLIS = 10;

        private final CountryAdapter listAdapter;
        private AlertDialog dialog;

        CountryDialogPopup(CountryAdapter adapter) {
            listAdapter = adapter;
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }

        public boolean isShowing() {
            return ((dialog != null) && dialog.isShowing());
        }


        public void show(int countryMatchPosition) {

            if (listAdapter != null) {
                // Row 0 is marked as checked whatever the current country is; tapping a row calls
                // this popup's onClick.
                dialog = new AlertDialog.Builder(
                        getContext(),
                        ThemeAttributes.getThemeResourceId(getContext(), R.attr.yp_country_spinner_theme)
                )
                        .setSingleChoiceItems(listAdapter, 0, this)
                        .create();

                dialog.setCanceledOnTouchOutside(false);

                ListView listView = dialog.getListView();
                listView.setDivider(getResources().getDrawable(R.drawable.list_divider_no_margins));
                listView.setFooterDividersEnabled(true);
                int p = (int) NetUtils.dpToPx(getContext(), 1);
                listView.setDividerHeight(p);
                listView.setFastScrollEnabled(true);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // keep the fast-scroll thumb visible while scrolling, hide it shortly after scrolling stops
                    listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                        private static final int DELAY = 2000;
                        private Handler handler = new Handler();
                        private AbsListView view;

                        private Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                view.setFastScrollAlwaysVisible(false);
                                view = null;
                            }

                        };

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        }

                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                            // Any state other than 0, which is SCROLL_STATE_IDLE, shows the thumb
                            // and cancels a pending hide, so a new scroll within 2000 ms keeps the
                            // thumb visible.
                            if (scrollState != 0) {
                                view.setFastScrollAlwaysVisible(true);
                                handler.removeCallbacks(runnable);
                            } else {
                                this.view = view;
                                handler.postDelayed(runnable, DELAY);
                            }
                        }
                    });
                }


                // select the current country once the list has been laid out
                listView.postDelayed(() -> selectItem(listView, countryMatchPosition), DELAY_MILLIS);

                dialog.show();
            }
        }

        void selectItem(ListView listView, int position) {
            listView.setSelection(position);
        }

        /**
         * which is the adapter position. The picked entry updates the same fields that
         * setSelectedForCountry sets, then the listener is notified and the dialog closes.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            CallingCodeInfo item = listAdapter.getItem(which);

            selectedCountryName = item.name;
            selectedCallingCode = item;
            setSpinnerText(item);
            if (onCodePickedListener != null) {
                onCodePickedListener.onCallingCodePicked(item);
            }
            dismiss();
        }
    }

    private Observable<List<CallingCodeInfo>> getCallingCodeList() {
        return getCountriesInfoList().map(CountryListPicker::sortCallingCodes);
    }

    /**
     * Creates one entry for each calling code, named by the device language's ISO3 code (for
     * example "fra"), with defaultName used when that name is missing or empty. A country with two
     * codes becomes two entries that share name, flag, iso3 and cca2.
     */
    static List<CallingCodeInfo> sortCallingCodes(List<CountryInfo> countries) {
        final String currentLanguageCode = Locale.getDefault().getISO3Language();

        List<CallingCodeInfo> codeList = new ArrayList<>();

        for (CountryInfo country : countries) {


            for (String callingCode : country.callingCodes) {
                String countryName = country.localizedNames.get(currentLanguageCode);

                CallingCodeInfo codeInfo = new CallingCodeInfo();
                codeInfo.callingCode = callingCode;
                codeInfo.name = TextUtils.isEmpty(countryName) ? country.defaultName : countryName;
                codeInfo.iso3 = country.iso3;
                codeInfo.cca2 = country.cca2;
                codeInfo.flag = country.flag;
                codeList.add(codeInfo);
            }
        }

        Collections.sort(codeList, CountryListPicker::compareByName);
        return codeList;
    }

    /**
     * String.compareTo orders by UTF-16 code units rather than locale collation, so "Zambia" sorts
     * before "Åland" because 'Z' is 90 and 'Å' is 197.
     */
    static int compareByName(CallingCodeInfo lhs, CallingCodeInfo rhs) {
        return lhs.name.compareTo(rhs.name);
    }

    /**
     * Parses the whole raw resource as a JSON array of CountryInfo, then emits it as a single item
     * followed by completion. The reader uses the platform default charset.
     */
    final void subscribeCountries(Subscriber<? super List<CountryInfo>> e) {
        Resources resources = getContext().getResources();
        InputStream rawCountries = resources.openRawResource(R.raw.countries);
        InputStreamReader reader = new InputStreamReader(rawCountries);
        Type listType = new TypeToken<List<CountryInfo>>() {
        }.getType();
        e.onNext((List<CountryInfo>) GsonUtils.getGson().fromJson(reader, listType));
        e.onCompleted();
    }

    /**
     * Before the list loads, this only stores cca2 for onCountriesLoaded to apply; after that, it
     * searches right away. With no matching entry, callingCodeSet stays empty, so
     * setSelectedForCountry changes nothing. The picked-code listener is not called.
     */
    public void setCodeByCca2(String cca2) {
        String iso3 = Locale.getDefault().getISO3Country();

        String callingCodeSet = "";
        CallingCodeInfo selectedItem = null;
        if (countryInfoList.isEmpty()) {

            cca2ToSet = cca2;

        } else {

            for (CallingCodeInfo info : countryInfoList) {
                if (info.cca2.equals(cca2)) {
                    iso3 = info.iso3;
                    callingCodeSet = info.callingCode;
                    selectedItem = info;
                }
            }

            setSelectedForCountry(iso3, callingCodeSet, selectedItem);
        }
    }

    public CallingCodeInfo getPickedCallingCode() {
        return selectedCallingCode;
    }
}
