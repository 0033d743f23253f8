/*
 * Builds the whole bar in code when constructed, adding back button, title, action row and
 * navigation button from left to right. Clicks go out through three optional listeners. Each
 * listener is read at click time, so it can be set before or after the bar is shown. Actions are
 * TextViews tagged with their Integer id, and findAction returns the first child whose tag
 * matches. The navigation list is kept by reference and read each time the popup opens.
 */
package com.android.cheyoohdriver.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.android.cheyoohdrive.R;

import java.util.ArrayList;

/**
 * Title bar: back indicator on the left, the title text, then the actions, then the navigation
 * button that drops down the list of NaviItems. Actions are told apart by the id given when they
 * were added, and that id is what ActionListener receives.
 */
public class TitleBarLayout extends LinearLayout {

    private static final int BAR_COLOR = 0xFF263238;
    private static final int PRESSED_COLOR = 0xFF455A64;

    private TextView mBackView;
    private TextView mTitleView;
    private LinearLayout mActionLayout;
    private TextView mNaviView;
    private ListPopupWindow mNaviPopup;

    /**
     * Starts empty so that showNaviPopup can call isEmpty before any list has been set.
     */
    private ArrayList<NaviItem> mNaviItems = new ArrayList<NaviItem>();

    private TitleBackListener mTitleBackListener;
    private TitleNaviItemsListener mTitleNaviItemsListener;
    private ActionListener mActionListener;

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(BAR_COLOR);
        setMinimumHeight(dp(48));

        mBackView = createButton("‹", 28);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTitleBackListener != null)
                    mTitleBackListener.onBackClick();
            }
        });
        // A fixed 48dp width, which together with the 48dp minimum bar height gives a square touch
        // target.
        addView(mBackView, new LayoutParams(dp(48), LayoutParams.MATCH_PARENT));

        mTitleView = new TextView(getContext());
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        // Width 0 with weight 1 gives the title whatever width the other views leave, and the text
        // is cut with an ellipsis at the end.
        addView(mTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mActionLayout = new LinearLayout(getContext());
        mActionLayout.setOrientation(HORIZONTAL);
        addView(mActionLayout, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));

        mNaviView = createButton("更多", 16);
        mNaviView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNaviPopup();
            }
        });
        addView(mNaviView, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));
    }

    private int dp(float value) {
        // The result is truncated to an int: 12dp at density 1.5 is 18 px, and 12dp at density
        // 1.33 becomes 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private TextView createButton(String text, int textSizeSp) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(12), 0, dp(12), 0);
        // Each button gets its own drawable, because a StateListDrawable shared between views
        // would share its pressed state.
        tv.setBackgroundDrawable(createPressedBackground());
        tv.setClickable(true);
        return tv;
    }

    private StateListDrawable createPressedBackground() {
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(PRESSED_COLOR));
        // StateListDrawable uses the first state set that matches, and an empty set matches every
        // state, so the fallback has to be added last.
        bg.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
        return bg;
    }

    public void showBackIndicator(boolean show) {
        // INVISIBLE keeps the back button's 48dp slot, so the title does not shift. The navigation
        // button uses GONE and frees its space.
        mBackView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void showNavigation(boolean show) {
        mNaviView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setTitleText(int resId) {
        mTitleView.setText(resId);
    }

    public void setTitleText(String text) {
        mTitleView.setText(text);
    }

    public void setTitleBackListener(TitleBackListener l) {
        mTitleBackListener = l;
    }

    public void setTitleNaviItemsListener(TitleNaviItemsListener l) {
        mTitleNaviItemsListener = l;
    }

    public void setActionListener(ActionListener l) {
        mActionListener = l;
    }

    public void setNavigationList(ArrayList<NaviItem> list) {
        // Kept by reference, so later changes to the list show up the next time the popup opens.
        mNaviItems = list;
    }

    private void showNaviPopup() {
        if (mNaviItems.isEmpty())
            return;
        // A new popup and adapter are built on every open, over whatever list is current.
        mNaviPopup = new ListPopupWindow(getContext());
        mNaviPopup.setAnchorView(mNaviView);
        mNaviPopup.setBackgroundDrawable(new ColorDrawable(BAR_COLOR));
        mNaviPopup.setWidth(dp(180));
        mNaviPopup.setModal(true);
        mNaviPopup.setAdapter(new ArrayAdapter<NaviItem>(getContext(),
                R.layout.navigation_list_item, mNaviItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows come from this override rather than from ArrayAdapter's own binding, and a
                // recycled convertView is reused.
                if (convertView == null)
                    convertView = View.inflate(getContext(), R.layout.navigation_list_item, null);
                NaviItem item = getItem(position);
                ((ImageView) convertView.findViewById(R.id.navigation_list_item_icon))
                        .setImageResource(item.iconRes);
                ((TextView) convertView.findViewById(R.id.navigation_list_item_name))
                        .setText(item.name);
                return convertView;
            }
        });
        mNaviPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed before the listener runs, so the listener sees a closed
                // popup. position is the index into mNaviItems.
                mNaviPopup.dismiss();
                if (mTitleNaviItemsListener != null)
                    mTitleNaviItemsListener.onNaviItemClick(position);
            }
        });
        mNaviPopup.show();
    }

    /**
     * Adds an icon-only action. withBackground gives the action the pressed-state background of
     * the bar's buttons; every action is clickable either way.
     */
    public void addIconAction(int iconRes, int actionId, boolean withBackground) {
        addAction(null, iconRes, actionId, withBackground);
    }

    public void addTextAction(String text, int actionId, boolean withBackground) {
        addAction(text, 0, actionId, withBackground);
    }

    /** iconRes 0 means no icon; the icon sits left of the text. */
    public void addAction(String text, int iconRes, int actionId, boolean withBackground) {
        final TextView action = new TextView(getContext());
        // The id is boxed to an Integer tag. onClick reads it back and findAction compares against
        // it.
        action.setTag(actionId);
        action.setText(text);
        action.setTextColor(Color.WHITE);
        action.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        action.setGravity(Gravity.CENTER);
        action.setPadding(dp(8), 0, dp(8), 0);
        // A resource id of 0 sets no drawable, so text-only actions get no icon. Icon-only actions
        // pass null text.
        action.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        if (withBackground)
            action.setBackgroundDrawable(createPressedBackground());
        action.setClickable(true);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener != null)
                    mActionListener.onActionPerformed((Integer) action.getTag());
            }
        });
        // Each new action is appended to the right of the earlier ones, just before the navigation
        // button.
        mActionLayout.addView(action, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));
    }

    private TextView findAction(int actionId) {
        for (int i = 0; i < mActionLayout.getChildCount(); i++) {
            View v = mActionLayout.getChildAt(i);
            // equals compares values rather than boxed identity, and is false for a view without a
            // tag.
            if (Integer.valueOf(actionId).equals(v.getTag()))
                return (TextView) v;
        }
        // Null when no action has that id; hasAction checks this case.
        return null;
    }

    public boolean hasAction(int actionId) {
        return findAction(actionId) != null;
    }

    public void setTextAction(int actionId, String text) {
        findAction(actionId).setText(text);
    }

    public void setIconAction(int actionId, int iconRes) {
        findAction(actionId).setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
    }

    public void removeActions() {
        // Clears every action view; their ids can be used again by later adds.
        mActionLayout.removeAllViews();
    }

    /**
     * An immutable popup entry: an icon resource shown in the row's image and a name shown as its
     * text.
     */
    public static class NaviItem {
        public final int iconRes;
        public final String name;

        public NaviItem(int iconRes, String name) {
            this.iconRes = iconRes;
            this.name = name;
        }
    }

    public interface TitleBackListener {
        void onBackClick();
    }

    public interface TitleNaviItemsListener {
        /**
         * position is the row index, which is also the index into the list passed to
         * setNavigationList.
         */
        void onNaviItemClick(int position);
    }

    public interface ActionListener {
        void onActionPerformed(int actionId);
    }
}
