/*
 * Builds a four-tab bar whose icons cross-fade as a paged view is swiped. The constructor keeps
 * the pager and indicator, sets up the pager, then inflates one tab view per Indicator entry and
 * links the two. A page chosen on the pager is pushed to the indicator, and a tab chosen on the
 * indicator jumps the pager to that page. Each tab stacks a "normal" and a "selected" layout, and
 * tabViews keeps both per tab. Their alpha follows the pager's slide callback during a drag and
 * snaps to 0 or 1 once scrolling stops.
 */
package com.melvito.framework.lib.customviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeren.R;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialViewPagerManager {

    protected static final String TAG = null;
    JazzyViewPager jazzyPager;

    AlphaViewPagerIndicator indicator;

    /**
     * One Map per tab, keyed "normal" and "selected", appended in INDICATOR_ARRAY order by
     * createIndicatorView, so a list index equals the tab's page index. Every alpha loop below
     * assumes this list is as long as INDICATOR_ARRAY.
     */
    List tabViews = new ArrayList();

    /**
     * Entry order fixes tab order: the entry at index i labels page i, so adding a tab needs a
     * matching pager page.
     */
    Indicator[] INDICATOR_ARRAY = {
            new Indicator("主页", R.drawable.ic_earn_home_normal, R.drawable.ic_earn_home_selected, 0),
            new Indicator("兑换", R.drawable.ic_earn_exchange_normal, R.drawable.ic_earn_exchange_selected, 1),
            new Indicator("邀请", R.drawable.ic_earn_invite_normal, R.drawable.ic_earn_invite_selected, 2),
            new Indicator("更多", R.drawable.ic_earn_more_normal, R.drawable.ic_earn_more_selected, 3),

    };



    private Context context;

    /**
     * initJazzyPager runs first even though its slide callback reads tabViews; the callback only
     * fires on scrolling, and by then initIndicator has filled the list.
     */
    @SuppressWarnings("unchecked")
    public SpecialViewPagerManager(ImprovedViewPager mainTabViewPager, Context context, AlphaViewPagerIndicator indicator) {
        if (mainTabViewPager instanceof JazzyViewPager) {
            this.jazzyPager = (JazzyViewPager) mainTabViewPager;
        }
        this.context = context;
        this.indicator = indicator;
        initJazzyPager();
        initIndicator();
    }

    private void initIndicator() {
        for(int i = 0; i < INDICATOR_ARRAY.length; i++) {
            indicator.addChildren(createIndicatorView(INDICATOR_ARRAY[i]));
        }
        indicator.setHaveTabBG(false);
        indicator.setViewPager(jazzyPager);

        indicator.setOnPageChangeListener(new ImprovedViewPager.OnPageChangeListener() {
            // True from the start of a drag until the scroll state returns to idle. While it is
            // set, onPageSelected leaves tab alphas to the slide callback instead of snapping
            // them.
            boolean scrollIng = false;

            @Override
            public void onPageSelected(int i) {
                ImprovedViewPager.OnPageChangeListener mOuterListener = indicator.getmOuterListener();
                if (mOuterListener != null) {
                    mOuterListener.onPageSelected(i);
                }

                Log.d(TAG, "onPageSelected");
                // Passing false jumps straight to the page with no scroll animation.
                jazzyPager.setCurrentItem(i, false);

                if(scrollIng) {
                    return;
                }

                // Snaps every tab to its final state. For example, with current item 2, tab 2 gets
                // normal 0 and selected 1, and tabs 0, 1 and 3 get normal 1 and selected 0.
                int position = jazzyPager.getCurrentItem();
                // 判断是滑动的界面
                for(int number = 0; number < INDICATOR_ARRAY.length; number++) {
                    if(number == position) {
                        ViewHelper.setAlpha((View) ((Map) tabViews.get(number)).get("normal"), 0f);
                        ViewHelper.setAlpha((View) ((Map) tabViews.get(number)).get("selected"), 1f);
                    }else {
                        ViewHelper.setAlpha((View) ((Map) tabViews.get(number)).get("normal"), 1f);
                        ViewHelper.setAlpha((View) ((Map) tabViews.get(number)).get("selected"), 0f);
                    }
                    scrollIng = false;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                ImprovedViewPager.OnPageChangeListener mOuterListener = indicator.getmOuterListener();
                if (mOuterListener != null) {
                    mOuterListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                ImprovedViewPager.OnPageChangeListener mOuterListener = indicator.getmOuterListener();
                if (mOuterListener != null) {
                    mOuterListener.onPageScrollStateChanged(state);
                }

                Log.d(TAG, "onPageScrollStateChanged" + state);

                // When a scroll settles, the partial alphas left by the slide callback are snapped
                // for the page the pager landed on, and the drag flag is cleared.
                if(state == ViewPager.SCROLL_STATE_IDLE) {
                    int position = jazzyPager.getCurrentItem();
                    // 判断是滑动的界面
                    for(int number = 0; number < INDICATOR_ARRAY.length; number++) {
                        if(number == position) {
                            ViewHelper.setAlpha((View) ((Map) tabViews.get(number)).get("normal"), 0f);
                            ViewHelper.setAlpha((View) ((Map) tabViews.get(number)).get("selected"), 1f);
                        }else {
                            ViewHelper.setAlpha((View) ((Map) tabViews.get(number)).get("normal"), 1f);
                            ViewHelper.setAlpha((View) ((Map) tabViews.get(number)).get("selected"), 0f);
                        }
                        scrollIng = false;
                    }
                }else if(state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // Only a drag sets the flag, so the page selection made during the settle that
                    // follows a drag skips the snap; the idle branch applies it afterwards.
                    scrollIng = true;
                }
            }
        });
    }

    private void initJazzyPager() {

        jazzyPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
        jazzyPager.setPageMargin(30);
        jazzyPager.setFadeEnabled(true);
        // fraction is the fade fraction for the tab at index. For example, fraction = 0.25 gives the
        // selected layout alpha 0.25 and the normal layout 0.75.
        jazzyPager.setSlideCallBack(new JazzyViewPager.SlideCallback() {
            @Override
            public void callBack(int index, float fraction) {
                // index must be a valid tab index (0 to 3 here); tabViews.get throws for any other
                // value.
                Map<String, View> viewGroup = (Map<String, View>) tabViews.get(index);
                View selected = viewGroup.get("selected");
                View normal = viewGroup.get("normal");

                ViewHelper.setAlpha(selected, fraction);
                ViewHelper.setAlpha(normal, (1f-fraction));
            }
        });

        // Keeps the indicator's selection in step with swipes on the pager; the two scroll
        // callbacks are left empty on purpose of this wiring, since alpha changes come from the
        // slide callback.
        jazzyPager.setOnPageChangeListener(new ImprovedViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                indicator.setCurrentItem(i);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private View createIndicatorView(Indicator indicator) {
        // Inflated without a parent, so the layout's root layout_ attributes are not applied here.
        View rootView = LayoutInflater.from(context).inflate(R.layout.main_tabwidget_layout, null);

        rootView.setTag(indicator);

        ImageView normalIcon = (ImageView) rootView.findViewById(R.id.normalImg);
        ImageView selectedIcon = (ImageView) rootView.findViewById(R.id.selectedImage);
        TextView normalText = (TextView) rootView.findViewById(R.id.normalTV);
        TextView selectedText = (TextView) rootView.findViewById(R.id.selectedTV);

        normalText.setText(indicator.name);
        selectedText.setText(indicator.name);

        normalIcon.setImageResource(indicator.normal_icon);
        selectedIcon.setImageResource(indicator.select_icon);

        // Every tab starts unselected, with normal opaque and selected transparent. No tab is
        // highlighted until a selection or scroll event changes these alphas.
        View normalLayout = rootView.findViewById(R.id.normalLayout);
        normalLayout.setAlpha(1);

        View selectedLayout = rootView.findViewById(R.id.selectedLayout);
        selectedLayout.setAlpha(0);

        Map<String, View> map = new HashMap<>();
        map.put("normal", normalLayout);
        map.put("selected", selectedLayout);
        // Appending here, in call order, is what keeps tabViews indices matched to tab positions.
        tabViews.add(map);

        return rootView;
    }

    /**
     * Holds one tab's label, the drawable ids for its normal and selected states, and its
     * position.
     */
    public static class Indicator {
        String name;
        int normal_icon;
        int select_icon;
        int index;

        public Indicator(String name, int normal_icon, int select_icon, int index) {
            this.name = name;
            this.normal_icon = normal_icon;
            this.select_icon = select_icon;
            this.index = index;
        }
    }
}
