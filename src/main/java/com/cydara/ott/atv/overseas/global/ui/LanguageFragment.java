/*
 * Shows a single list of seven option rows and reuses it for choosing the app language, the audio
 * track or the subtitles, depending on the pageType argument. Once the host activity exists,
 * initView gathers each row, its tick mark and its title into three index-aligned lists. It then
 * hides the rows the page type does not offer, rewires D-pad focus and ticks the current choice. A
 * click passes the row's code to setLanguage, which moves the tick and stores the choice. On the
 * language page, setLanguage also reinitialises Go, updates the membership language and restarts
 * into PageAndListRowActivity.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.FocusFinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cydara.bbcmembership.Membership;
import com.cydara.go.Config.ApiConfig;
import com.cydara.go.Config.GoConfig;
import com.cydara.go.Config.UserSubscribedLibConfig;
import com.cydara.go.Enum.Language;
import com.cydara.go.Go;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.data.CoreData;
import com.cydara.ott.atv.overseas.global.utils.ColorUtils;

import java.util.ArrayList;

public class LanguageFragment extends Fragment implements View.OnFocusChangeListener {
    /**
     * Name of the private SharedPreferences file that holds the "language", "audio" and "subtitle"
     * choices.
     */
    public static final String PREFS_NAME = "setting";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Values of the "pageType" argument; initView and setLanguage branch on them.
     */
    public static final int LANGUAGE = 0;
    public static final int AUDIO = 1;
    public static final int SUBTITLE = 2;
    public int pageType;
    /**
     * Option codes saved in preferences and matched by setSelected; each one maps to a single row
     * and tick.
     */
    public static final String TC = "tc";
    public static final String SC = "sc";
    public static final String THAI = "th";
    public static final String ENGLISH = "en";
    public static final String VI = "vi";
    public static final String BAHASA = "id";
    public static final String OFF = "off";
    private final String TAG = getClass().getSimpleName();
    private String mParam1;
    private String mParam2;
    Activity activity;
    private OnFragmentInteractionListener mListener;
    Unbinder unbinder;
    View tc;
    View sc;
    View english;
    View thai;
    View bahasa;
    View off;
    TextView titleTc;
    TextView titleSc;
    TextView titleEn;
    TextView titleThai;
    TextView titleBahasa;
    TextView titleOff;
    ImageView tickTc;
    ImageView tickSc;
    ImageView tickEn;
    ImageView tickThai;
    ImageView tickBahasa;
    ImageView tickOff;
    private LinearLayout root;
    View vn;
    TextView titleVn;
    ImageView tickVn;
    /**
     * These three lists are index-aligned in the order en, sc, tc, vn, thai, bahasa, off;
     * changeLanguageView and the visibility loops depend on that shared order.
     */
    ArrayList<View> titles = new ArrayList<>();
    ArrayList<View> ticks = new ArrayList<>();
    ArrayList<View> btns = new ArrayList<>();

    /**
     * Only the two param strings go into the arguments; initView reads "pageType" from the same
     * bundle, and getInt returns 0 (LANGUAGE) when that key is absent.
     */
    public static LanguageFragment newInstance(String param1, String param2) {
        LanguageFragment fragment = new LanguageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Go's static config can be null when the process was restarted, so it is rebuilt before
        // any option is applied.
        if (Go.goConfig == null) {
            Utils.initGo(activity);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView runs before initView assigns pageType, so this logs whatever the public
        // field held, 0 unless a caller set it.
        Log.d(TAG, "pageType " + pageType);
        View view = inflater.inflate(R.layout.fragment_language, container, false);
        // The binder is kept so that onDestroyView can release these bindings.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is kept because initView finds every row through
        // activity.findViewById, and setLanguage uses it for preferences and finishing.
        activity = (Activity) context;
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView needs both the inflated fragment view and the activity's view tree, so it waits
        // until the activity is created.
        initView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the bind in onCreateView; running it without a bound view would fail on the
        // null unbinder.
        unbinder.unbind();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focused titles get the dark ColorUtils colour and unfocused titles go back to white. A
        // row id not listed here, such as a view that registered this listener elsewhere, is left
        // unchanged.
        if (hasFocus) {
            switch (v.getId()) {
                case R.id.english:
                    ((TextView) (english.findViewById(R.id.title_en))).setTextColor(ColorUtils.mColor333333);
                    break;
                case R.id.sc:
                    ((TextView) (sc.findViewById(R.id.title_sc))).setTextColor(ColorUtils.mColor333333);
                    break;
                case R.id.tc:
                    ((TextView) (tc.findViewById(R.id.title_tc))).setTextColor(ColorUtils.mColor333333);
                    break;
                case R.id.vn:
                    ((TextView) (vn.findViewById(R.id.title_vn))).setTextColor(ColorUtils.mColor333333);
                    break;
                case R.id.thai:
                    ((TextView) thai.findViewById(R.id.title_thai)).setTextColor(ColorUtils.mColor333333);
                    break;
                case R.id.bahasa:
                    ((TextView) bahasa.findViewById(R.id.title_bahasa)).setTextColor(ColorUtils.mColor333333);
                    break;
                case R.id.off:
                    ((TextView) off.findViewById(R.id.title_off)).setTextColor(ColorUtils.mColor333333);
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.english:
                    ((TextView) (english.findViewById(R.id.title_en))).setTextColor(Color.WHITE);
                    break;
                case R.id.sc:
                    ((TextView) (sc.findViewById(R.id.title_sc))).setTextColor(Color.WHITE);
                    break;
                case R.id.tc:
                    ((TextView) (tc.findViewById(R.id.title_tc))).setTextColor(Color.WHITE);
                    break;
                case R.id.vn:
                    ((TextView) (vn.findViewById(R.id.title_vn))).setTextColor(Color.WHITE);
                    break;
                case R.id.thai:
                    ((TextView) thai.findViewById(R.id.title_thai)).setTextColor(Color.WHITE);
                    break;
                case R.id.bahasa:
                    ((TextView) bahasa.findViewById(R.id.title_bahasa)).setTextColor(Color.WHITE);
                    break;
                case R.id.off:
                    ((TextView) off.findViewById(R.id.title_off)).setTextColor(Color.WHITE);
                    break;
            }
        }
    }

    public void initView() {
        // Every other step depends on this value. A bundle without the key gives 0, so the full
        // language page is shown.
        pageType = getArguments().getInt("pageType");
        root = (LinearLayout) getView().findViewById(R.id.ll_root);
        //init options
        english = activity.findViewById(R.id.english);
        sc = activity.findViewById(R.id.sc);
        tc = activity.findViewById(R.id.tc);
        vn = activity.findViewById(R.id.vn);
        thai = activity.findViewById(R.id.thai);
        bahasa = activity.findViewById(R.id.bahasa);
        off = activity.findViewById(R.id.off);

        // The lists are cleared before refilling so that a second initView call does not append
        // duplicates and break the index alignment.
        btns.clear();
        btns.add(english);
        btns.add(sc);
        btns.add(tc);
        btns.add(vn);
        btns.add(thai);
        btns.add(bahasa);
        btns.add(off);

        //init ticks
        tickEn = (ImageView) activity.findViewById(R.id.tick_en);
        tickSc = (ImageView) activity.findViewById(R.id.tick_sc);
        tickTc = (ImageView) activity.findViewById(R.id.tick_tc);
        tickVn = (ImageView) activity.findViewById(R.id.tick_vn);
        tickThai = (ImageView) activity.findViewById(R.id.tick_thai);
        tickBahasa = (ImageView) activity.findViewById(R.id.tick_bahasa);
        tickOff = (ImageView) activity.findViewById(R.id.tick_off);

        ticks.clear();
        ticks.add(tickEn);
        ticks.add(tickSc);
        ticks.add(tickTc);
        ticks.add(tickVn);
        ticks.add(tickThai);
        ticks.add(tickBahasa);
        ticks.add(tickOff);

        //init titles
        titleEn = (TextView) activity.findViewById(R.id.title_en);
        titleSc = (TextView) activity.findViewById(R.id.title_sc);
        titleTc = (TextView) activity.findViewById(R.id.title_tc);
        titleVn = (TextView) activity.findViewById(R.id.title_vn);
        titleThai = (TextView) activity.findViewById(R.id.title_thai);
        titleBahasa = (TextView) activity.findViewById(R.id.title_bahasa);
        titleOff = (TextView) activity.findViewById(R.id.title_off);

        titles.clear();
        titles.add(titleEn);
        titles.add(titleSc);
        titles.add(titleTc);
        titles.add(titleVn);
        titles.add(titleThai);
        titles.add(titleBahasa);
        titles.add(titleOff);

        FocusFinder.getInstance().findNextFocus(root, bahasa, View.FOCUS_UP);

        // Registers this fragment for focus changes on every row, whether or not the row ends up
        // visible.
        setTextColor();
        // Audio offers en, sc, tc, vn and thai; bahasa and off are set GONE. The Chinese rows are
        // relabelled as spoken Cantonese and Mandarin rather than written scripts.
        if (pageType == AUDIO) {
            for (int i = 0; i < ticks.size(); i++) {
                if (ticks.get(i) == tickVn
                        || ticks.get(i) == tickThai
                        || ticks.get(i) == tickTc
                        || ticks.get(i) == tickSc
                        || ticks.get(i) == tickEn) {
                    btns.get(i).setVisibility(View.VISIBLE);
                    if (ticks.get(i) == tickTc) {
                        titleTc.setText(getResources().getString(R.string.cantonese));
                    } else if (ticks.get(i) == tickSc) {
                        titleSc.setText(getResources().getString(R.string.mandarin));
                    } else if (ticks.get(i) == tickEn) {
                        titleEn.setText(getResources().getString(R.string.english));
                    } else if (ticks.get(i) == tickThai) {
                        titleThai.setText(getResources().getString(R.string.thai));
                    } else if (ticks.get(i) == tickBahasa) {
                        titleBahasa.setText(getResources().getString(R.string.bahasa));
                    } else if (ticks.get(i) == tickVn) {
                        titleVn.setText(getResources().getString(R.string.vn));
                    }
                } else {
                    btns.get(i).setVisibility(View.GONE);
                }
            }
        } else if (pageType == SUBTITLE) {
            // On the subtitle page thai is hidden, so pressing up from bahasa is sent to the tc
            // row.
            bahasa.setNextFocusUpId(R.id.tc);
            for (int i = 0; i < ticks.size(); i++) {
                if (ticks.get(i) == tickOff
                        || ticks.get(i) == tickTc
                        || ticks.get(i) == tickSc
                        || ticks.get(i) == tickEn
                        || ticks.get(i) == tickBahasa
                        || ticks.get(i) == tickVn) {
                    btns.get(i).setVisibility(View.VISIBLE);
                    if (ticks.get(i) == tickTc) {
                        titleTc.setText(getResources().getString(R.string.tc));
                    } else if (ticks.get(i) == tickSc) {
                        titleSc.setText(getResources().getString(R.string.sc));
                    } else if (ticks.get(i) == tickEn) {
                        titleEn.setText(getResources().getString(R.string.english));
                    } else if (ticks.get(i) == tickThai) {
                        titleThai.setText(getResources().getString(R.string.thai));
                    } else if (ticks.get(i) == tickBahasa) {
                        titleBahasa.setText(getResources().getString(R.string.bahasa));
                    } else if (ticks.get(i) == tickVn) {
                        titleVn.setText(getResources().getString(R.string.vietnamese));
                    }
                } else {
                    btns.get(i).setVisibility(View.GONE);
                }
            }
        } else if (pageType == LANGUAGE) {
            // The language page shows every row except off, which is hidden after the loop sets it
            // VISIBLE, and it uses native-script titles.
            bahasa.setNextFocusUpId(R.id.thai);
            for (int i = 0; i < ticks.size(); i++) {
                btns.get(i).setVisibility(View.VISIBLE);
                if (ticks.get(i) == tickTc) {
                    titleTc.setText("繁體中文");
                } else if (ticks.get(i) == tickSc) {
                    titleSc.setText("简体中文");
                } else if (ticks.get(i) == tickEn) {
                    titleEn.setText("English");
                } else if (ticks.get(i) == tickVn) {
                    titleVn.setText("Tiếng Việt");
                } else if (ticks.get(i) == tickThai) {
                    titleThai.setText("ไทย");
                } else if (ticks.get(i) == tickBahasa) {
                    titleBahasa.setText("Bahasa Indonesia");
                }
                // There is no app language called off, so that row is removed from this page.
                if (ticks.get(i) == tickOff) {
                    off.setVisibility(View.GONE);
                }
            }
        }
        // This has to run after the visibility changes above, because it links only rows that are
        // VISIBLE at the moment it is called.
        setOptionNextFocusDownId();

        // The tick follows the stored choice. The language page defaults to English when nothing
        // is saved, while audio and subtitle codes are translated into option codes by Utils.
        if (pageType == LANGUAGE) {
            SharedPreferences mPrefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            setSelected(mPrefs.getString("language", ENGLISH));
        } else if (pageType == AUDIO) {

            setSelected(Utils.getLanguageByAudio(Utils.getAudio(activity)));
        } else if (pageType == SUBTITLE) {

            setSelected(Utils.getLanguageBySubtitle(Utils.getSubtitle(activity)));
        }

        // Each row sends its fixed code to setLanguage; the listener is set even on rows that are
        // GONE.
        english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLanguage(LanguageFragment.ENGLISH);
            }
        });
        sc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLanguage(LanguageFragment.SC);
            }
        });
        tc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLanguage(LanguageFragment.TC);
            }
        });
        vn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLanguage(LanguageFragment.VI);
            }
        });
        thai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLanguage(LanguageFragment.THAI);
            }
        });
        bahasa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLanguage(LanguageFragment.BAHASA);
            }
        });
        off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLanguage(LanguageFragment.OFF);
            }
        });
    }

    private void setTextColor() {
        english.setOnFocusChangeListener(this);
        tc.setOnFocusChangeListener(this);
        sc.setOnFocusChangeListener(this);
        thai.setOnFocusChangeListener(this);
        vn.setOnFocusChangeListener(this);
        bahasa.setOnFocusChangeListener(this);
        off.setOnFocusChangeListener(this);
    }

    // Links each visible option's down-focus to the next visible option
    private void setOptionNextFocusDownId() {
        for (int i = 0; i < btns.size(); i++) {
            // The link is reset first so that a row hidden since an earlier call keeps no stale
            // target. Hidden rows stay at -1.
            btns.get(i).setNextFocusDownId(-1);
            if (btns.get(i).getVisibility() == View.VISIBLE) {
                int view = -1;
                // This scans forward for the nearest visible row. For example, on the subtitle
                // page thai (index 4) is GONE, so vn (index 3) links down to bahasa (index 5). The
                // last visible row finds none and keeps -1.
                for (int j = i + 1; j < btns.size(); j++) {
                    if (btns.get(j).getVisibility() == View.VISIBLE) {
                        view = j;
                        break;
                    }
                }
                if (view != -1 && view < btns.size()) {
                    View nextNode = btns.get(view);
                    if (nextNode != null) {
                        btns.get(i).setNextFocusDownId(nextNode.getId());
                    }
                }
            }
        }
    }

    /**
     * An unrecognised code matches no case and leaves the ticks unchanged, and a null code makes
     * the String switch throw NullPointerException.
     */
    public void setSelected(String language) {
        switch (language) {
            case ENGLISH://en
                changeLanguageView(tickEn);
                break;
            case SC://sc
                changeLanguageView(tickSc);
                break;
            case TC://tc
                changeLanguageView(tickTc);
                break;
            case VI://vi
                changeLanguageView(tickVn);
                break;
            case THAI://th
                changeLanguageView(tickThai);
                break;
            case BAHASA://id
                changeLanguageView(tickBahasa);
                break;
            case OFF://off
                changeLanguageView(tickOff);
                break;
        }
    }

    public void changeLanguageView(View v) {
        // The ticks and titles lists are walked together by index, so the title beside the chosen
        // tick is found by its position.
        for (int i = 0; i < ticks.size(); i++) {
            if (ticks.get(i) == v) {
                ticks.get(i).setVisibility(View.VISIBLE);
                titles.get(i).setAlpha(1);
            } else {
                // INVISIBLE keeps the tick's space in the layout so that titles do not shift.
                // Unchosen titles are dimmed to 0.4 alpha and the chosen title goes back to 1.
                ticks.get(i).setVisibility(View.INVISIBLE);
                titles.get(i).setAlpha((float) 0.4);
            }
        }
    }

    public void setLanguage(String language) {
        // The tick moves before anything is stored, so the list shows the new choice even when the
        // activity is about to close.
        setSelected(language);

        if (pageType == LANGUAGE) {
            // The locale is applied to the base context before the activity restarts, so the next
            // screen loads its strings in the chosen language.
            Utils.setLocal(language, getActivity().getBaseContext());

            SharedPreferences setting = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = setting.edit();
            editor.putString("language", language);
            editor.apply();

            // ENGLISH is the fallback, so both en and any code not listed below, such as off,
            // initialise Go in English.
            Language l = Language.ENGLISH;

            switch (language) {
                case TC:
                    l = Language.TRADITIONAL_CHINESE;
                    break;
                case SC:
                    l = Language.SIMPLIFIED_CHINESE;
                    break;
                case VI:
                    l = Language.VIETNAMESE;
                    break;
                case THAI:
                    l = Language.THAI;
                    break;
                case BAHASA:
                    l = Language.BAHASA_INDONESIAN;
                    break;
            }
            // Go is rebuilt with the same platform, service endpoints and subscribed library as
            // before; only the language changes, so later Go requests carry the new language.
            Go.init(new GoConfig(CoreData.platform, l, 30,
                    new ApiConfig(
                            "https://api.ott-service.example/",
                            "https://api.ott-service.example/",
                            "https://uapi.ott-service.example/",
                            "https://papi.ott-service.example/",
                            "https://boss.ott-service.example/"
                    ),
                    new UserSubscribedLibConfig(CoreData.userSubscribedLibId)
            ), getActivity());

            // The membership service is given the device-language form of the chosen Go language.
            new Membership(activity).updateLanguage(null, null, Utils.getDeviceLanguage(l));

            // start main activity
            // get intent to open activity
            Intent intent = new Intent(activity, PageAndListRowActivity.class);

            // finish this activity before directing page onto main activity.
            activity.finish();

            // start main activity
            startActivity(intent);
        } else if (pageType == AUDIO) {
            // Audio choices are not stored as the option code; Utils.getDefaultAudio converts the
            // code into the value saved under "audio", which initView reads back through
            // getLanguageByAudio.
            SharedPreferences setting = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = setting.edit();
            editor.putString("audio", Utils.getDefaultAudio(language, activity));
            editor.apply();
        } else if (pageType == SUBTITLE) {
            SharedPreferences setting = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = setting.edit();
            // This mirrors the audio branch: the stored subtitle value is converted from the code,
            // and initView maps it back with getLanguageBySubtitle.
            editor.putString("subtitle", Utils.getDefaultSubtitle(language, activity));
            editor.apply();
        }
    }

    public void focusView() {
        // English is visible on every page type, so this is a focus target on any page, but only
        // after initView has assigned the row.
        english.requestFocus();
    }

    /**
     * onAttach requires the host to implement this callback; onButtonPressed forwards a Uri to it
     * while the fragment is attached.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
