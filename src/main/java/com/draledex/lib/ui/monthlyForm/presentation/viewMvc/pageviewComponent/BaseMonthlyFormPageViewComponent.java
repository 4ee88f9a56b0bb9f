package com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.MonthlyFormPage.MonthlyFormPageTypes;
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.adapter.MonthlyFormViewPagerAdapter;
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.ConclusionPageEvents;
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.MonthlyFormPageEvents;
import com.draledex.module_presentation_base.viewMvc.BaseObservableViewMvc;
import com.google.android.material.tabs.TabLayout;
import com.studilib.R;

import java.util.List;

/**
 * The form's pages in a pager under a tab strip, with a Next button each page enables once it is
 * complete. Pages change only through next(): the pager can't be swiped nor its tabs clicked, so no
 * page is left before it is complete. Each version gives its pages, the tabs it hides, and which
 * pages start complete.
 */
public abstract class BaseMonthlyFormPageViewComponent
        extends BaseObservableViewMvc<BaseMonthlyFormPageViewComponent.Listener>
        implements MonthlyFormPageEvents, ConclusionPageEvents {

    public interface Listener {
        void onNextClicked(MonthlyFormPageTypes currentPage);

        void onCloseClicked();
    }

    private final MonthlyFormViewPagerAdapter mAdapter;
    private final TabLayout mTabLayout;
    private final ViewPager mViewPager;
    private final Button mNextButton;
    private final SparseArray<ButtonsState> mNextButtonsStateList = new SparseArray<>();

    public BaseMonthlyFormPageViewComponent(LayoutInflater inflater, ViewGroup parent, MonthlyFormViewPagerAdapter adapter) {
        setRootView(inflater.inflate(R.layout.monthlyform_page_component, parent, false));
        mAdapter = adapter;
        mTabLayout = (TabLayout) findViewById(R.id.mf_tab_layout);
        mNextButton = (Button) findViewById(R.id.mf_next_button);
        mNextButton.setEnabled(false);
        mViewPager = new ViewPager(getContext()) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return false;
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return false;
            }
        };
        // The id lets the pager keep its current page across a recreation.
        mViewPager.setId(R.id.mf_view_pager);
        ((ViewGroup) findViewById(R.id.mf_pager_container)).addView(mViewPager);
    }

    public abstract List<MonthlyFormPageTypes> getPages();

    protected abstract void onConfigureTabLayout(TabLayout tabLayout);

    protected abstract void onInitNextButtonsStateList(List<MonthlyFormPageTypes> pages, SparseArray<ButtonsState> stateList);

    /**
     * Shows the pages, once the answers they show are there.
     */
    public void showPages() {
        List<MonthlyFormPageTypes> pages = getPages();
        onInitNextButtonsStateList(pages, mNextButtonsStateList);
        mAdapter.setPages(pages, this);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateNextButton();
            }
        });
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            mTabLayout.getTabAt(i).view.setClickable(false);
        }
        onConfigureTabLayout(mTabLayout);
        updateNextButton();
    }

    public MonthlyFormPageTypes getCurrentPage() {
        return getPages().get(mViewPager.getCurrentItem());
    }

    public void next() {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
    }

    /**
     * A page tells whether it is complete: Next is enabled on it only then.
     */
    protected final void onPageChanged(MonthlyFormPageTypes pageType, boolean isComplete) {
        mNextButtonsStateList.get(pageType.getId()).setEnabled(isComplete);
        updateNextButton();
    }

    /**
     * The last page has no Next: the form ends with its own button.
     */
    private void updateNextButton() {
        List<MonthlyFormPageTypes> pages = getPages();
        int position = mViewPager.getCurrentItem();
        mNextButton.setVisibility(position < pages.size() - 1 ? View.VISIBLE : View.GONE);
        mNextButton.setEnabled(mNextButtonsStateList.get(pages.get(position).getId()).isEnabled());
    }

    @Override
    public void onCloseClicked() {
        for (Listener listener : getListeners()) listener.onCloseClicked();
    }

    /**
     * The conclusion never shows its FAQ link, so there is nothing to open.
     */
    @Override
    public void onFAQClicked() {
    }

    @Override
    protected void registerToObservables() {
        mNextButton.setOnClickListener(v -> {
            for (Listener listener : getListeners()) listener.onNextClicked(getCurrentPage());
        });
    }

    @Override
    protected void unregisterFromObservables() {
        mNextButton.setOnClickListener(null);
    }
}
