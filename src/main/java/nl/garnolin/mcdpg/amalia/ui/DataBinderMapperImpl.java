package nl.garnolin.mcdpg.amalia.ui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.garnolin.mcdpg.amalia.ui.databinding.McdpgDialogBaseBindingImpl;
import nl.garnolin.mcdpg.amalia.ui.databinding.McdpgHolderLoadingBindingImpl;

/**
 * Maps this module's layouts to their binding classes by the tag on each root view.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_MCDPGDIALOGBASE = 1;

  private static final int LAYOUT_MCDPGHOLDERLOADING = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mcdpg_dialog_base, LAYOUT_MCDPGDIALOGBASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mcdpg_holder_loading, LAYOUT_MCDPGHOLDERLOADING);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
        case LAYOUT_MCDPGDIALOGBASE: {
          if ("layout/mcdpg_dialog_base_0".equals(tag)) {
            return new McdpgDialogBaseBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for mcdpg_dialog_base is invalid. Received: " + tag);
        }
        case LAYOUT_MCDPGHOLDERLOADING: {
          if ("layout/mcdpg_holder_loading_0".equals(tag)) {
            return new McdpgHolderLoadingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for mcdpg_holder_loading is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "holder");
      sKeys.put(2, "wrapper");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/mcdpg_dialog_base_0", R.layout.mcdpg_dialog_base);
      sKeys.put("layout/mcdpg_holder_loading_0", R.layout.mcdpg_holder_loading);
    }
  }
}
