package app.pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Base type for pager adapters whose pages are fragments; only the current page is resumed.
 */
public abstract class FragmentPagerBase extends FragmentPagerAdapter{

    /// @param { FragmentManager } fm - 片段管理器
    public FragmentPagerBase(@NonNull FragmentManager fm){ super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT); }

}
