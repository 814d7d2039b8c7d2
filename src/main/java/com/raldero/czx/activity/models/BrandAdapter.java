/*
 * Feeds a letter-grouped brand list to a pinned-header list, and jumps to a letter when a side
 * index is touched. setSectionAdapter is the full entry point: it stores the list, creates the
 * floating letter overlay once, and counts runs of equal letters. It then fills the section names,
 * run lengths and a letter-to-first-position map, and hands the arrays to the inherited indexer.
 * getView draws a letter header only on the first row of each run and tags each row with its
 * position for the shared click listener. onTouchingLetterChanged reads the map, scrolls the
 * parent list and shows the overlay, which a delayed task hides again.
 */
package com.raldero.czx.activity.models;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldero.czx.R;
import com.raldero.czx.model.Brand;
import com.raldero.czx.lib.engine.base.ILetterChangedListener;
import com.raldero.czx.lib.engine.base.IPinnedHeaderListView;
import com.raldero.czx.lib.engine.render.image.SmartImageView;

import java.util.HashMap;
import java.util.List;

/**
 * 车系品牌数据展示Adapter
 * <p>
 * 首字母定位展示、滑动定位
 *
 */
public class BrandAdapter extends MyBaseAdapter implements ILetterChangedListener {
    /**
     * Target of section jumps. It stays null until initParams runs, and while it is null letter
     * touches do nothing.
     */
    private IPinnedHeaderListView parent;
    /**
     * When false, onTouchingLetterChanged ignores touches even when a parent is set.
     */
    private boolean monitorLetterScrollAction = true;
    private View.OnClickListener mOnClickListener = null;
    /**
     * Row count per section, parallel to mSections; fillSections rebuilds both.
     */
    private int[] mCounts;
    private String[] mSections;
    private List<Brand> mBrandList;
    private int mSectionCounts;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Maps a letter to the position of the first row of that letter's run; null until
     * setSectionAdapter has run once.
     */
    private HashMap<String, Integer> alphaIndexer;
    private Handler handler;
    private OverlayThread overlayThread;
    private TextView overlay;

    public BrandAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return (mBrandList == null) ? 0 : mBrandList.size();
    }

    @Override
    public Object getItem(int position) {
        return (mBrandList == null) ? null : mBrandList.get(position);
    }

    @Override
    public long getItemId(int location) {
        return location;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row may be passed in; every view inside it is reset below, including header
        // visibility, so nothing from its old position shows through.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.activity_brand_list_item_page, null);
        }
        View mView = convertView.findViewById(R.id.list_item_parent);
        // The click listener in the brand page casts this tag back to Integer to find the Brand.
        mView.setTag(position);
        mView.setOnClickListener(mOnClickListener);
        LinearLayout titleView = (LinearLayout) convertView.findViewById(R.id.title);
        Brand brand = mBrandList.get(position);
        // Row 0 always opens a section. Later rows show a header only when their first letter
        // differs from the row above: letters A, A, B show headers on rows 0 and 2 and hide it on
        // row 1.
        if (position == 0) {
            setShortName(titleView, brand.getLetter());
        } else {
            char preShortName = mBrandList.get(position - 1).getLetter().charAt(0);
            char curShortName = brand.getLetter().charAt(0);

            if (curShortName != preShortName) {
                setShortName(titleView, brand.getLetter());
            } else {
                titleView.setVisibility(View.GONE);
            }
        }

        SmartImageView mSmartImageView = (SmartImageView) convertView.findViewById(R.id.smart_image);
        String imagePath = brand.getLogo();
        // default_icon is the placeholder image for the logo.
        mSmartImageView.setImageUrl(imagePath, R.drawable.default_icon);

        TextView nameView = (TextView) convertView.findViewById(R.id.name);
        nameView.setText(brand.getBrandName());

        return convertView;
    }

    private void setShortName(LinearLayout titleView, String shortName) {
        titleView.setVisibility(View.VISIBLE);
        TextView shortNameView = (TextView) titleView.findViewById(R.id.shortName);
        shortNameView.setText(shortName);
    }

    /**
     * Order matters: updateTotalCount sizes and fills mSections and mCounts before
     * initSectionIndexer reads them. A null list is ignored and the previous data stays.
     */
    public void setSectionAdapter(List<Brand> mLists) {
        if (mLists != null) {
            this.mBrandList = mLists;
            initOverlay();
            updateTotalCount(mLists);
            initSectionIndexer(mSections, mCounts);

            this.notifyDataSetChanged();
        }
    }

    /**
     * Swaps the rows without rebuilding the sections, the letter map or the overlay, so these
     * still describe the list last given to setSectionAdapter.
     */
    public void setData(List<Brand> mLists) {
        if (mLists != null) {
            this.mBrandList = mLists;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Counts runs of consecutive equal letters, not distinct letters, so the list has to be
     * grouped by letter already: A, A, B, C gives 3. Letters are compared with equals, and null
     * equals null.
     */
    private synchronized void updateTotalCount(List<Brand> mLists) {
        String currentSection = null;
        mSectionCounts = 0;
        int size = mLists.size();
        for (int i = 0; i < size; i++) {
            Brand item = (Brand) mLists.get(i);
            if (!isTheSame(currentSection, item.getLetter())) {
                mSectionCounts++;
                currentSection = item.getLetter();
            }
        }
        fillSections();
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns -1 while the inherited indexer is unset, before any setSectionAdapter call.
        return mIndexer == null ? -1 : mIndexer.getPositionForSection(section);
    }

    private boolean isTheSame(String previousSection, String newSection) {
        return previousSection == null ? newSection == null : previousSection.equals(newSection);
    }

    /**
     * Walks the list again with the same run rule as updateTotalCount, so the arrays sized from
     * mSectionCounts fit exactly. newSectionCounts counts rows since the last reset, and a run's
     * length is written when the next run starts. Trace A, A, B, C, C, C: at row 2, mCounts[0] = 3
     * - 1 = 2; at row 3, mCounts[1] = 1 after the reset; at row 5 the list ends inside C's run, so
     * mCounts[2] = 2 + 1 = 3. The result is sections A, B, C with counts 2, 1, 3.
     */
    private void fillSections() {
        this.mSections = new String[mSectionCounts];
        this.mCounts = new int[mSectionCounts];

        // 首字母 -> 该分组第一项的位置
        alphaIndexer = new HashMap<String, Integer>();
        int count = mBrandList.size();
        int newSectionIndex = 0;
        int newSectionCounts = 0;
        String previousSection = null;
        for (int i = 0; i < count; i++) {
            newSectionCounts++;
            Brand currentItem = mBrandList.get(i);
            String currentSection = currentItem.getLetter();
            if (!isTheSame(previousSection, currentSection)) {
                // put keeps the last value for a key, so a letter with two separate runs maps to
                // the later run.
                alphaIndexer.put(currentSection, i);
                mSections[newSectionIndex] = currentSection;// 更新 mSections 与 mCounts
                previousSection = currentSection;
                // The first run was counted from row 0 with no reset, so its total includes the
                // opener of the new run, and one is taken off.
                if (newSectionIndex == 1) {
                    mCounts[0] = newSectionCounts - 1;
                } else if (newSectionIndex != 0) {
                    mCounts[newSectionIndex - 1] = newSectionCounts;
                }
                if (i != 0) {
                    newSectionCounts = 0;
                }
                newSectionIndex++;
                // A last section of one item is counted here; the branch below never sees it.
                if (i == count - 1) {
                    mCounts[newSectionIndex - 1] = 1;
                }
            } else {
                // When the list ends inside a run, no later run closes it, so it is written here.
                // The plus one adds back the opener that the reset left out; the first run was
                // never reset, so it has its opener already.
                if (i == count - 1) {
                    mCounts[newSectionIndex - 1] = newSectionIndex == 1 ? newSectionCounts : newSectionCounts + 1;
                }
            }
        }
    }

    // 字母提示浮层
    private void initOverlay() {
        // one overlay window serves every list this adapter is given
        if (overlay != null) {
            return;
        }
        // The overlay becomes its own application window that takes neither focus nor touches, so
        // the list under it keeps getting input. It starts invisible.
        overlay = (TextView) mLayoutInflater.inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }

    /**
     * Posted through the handler to hide the overlay once the delay has passed; it runs on the
     * handler's thread.
     */
    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }

    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // All three must hold. A letter with no brands is not in the map and is ignored.
        if (parent != null && monitorLetterScrollAction && alphaIndexer != null) {
            Integer value = alphaIndexer.get(s);
            if (value != null) {
                parent.setSpecifiedSection(value);
                overlay.setText(s);
                overlay.setVisibility(View.VISIBLE);
                // Created lazily, so it binds to the looper of the thread that delivers the first
                // letter touch.
                if (handler == null) {
                    handler = new Handler();
                }
                if (overlayThread == null) {
                    overlayThread = new OverlayThread();
                }
                // Removing the pending hide before posting a new one keeps the overlay up for 1500
                // ms after the latest letter, not the first.
                handler.removeCallbacks(overlayThread);
                handler.postDelayed(overlayThread, 1500);
            }
        }
    }

    public void initParams(IPinnedHeaderListView parent, boolean monitorLetterScrollAction) {
        this.parent = parent;
        this.monitorLetterScrollAction = monitorLetterScrollAction;
    }

    public void updateOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }
}
