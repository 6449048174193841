package com.evnenor.phone.designer.bughair;

import android.support.v4.app.Fragment;

/**
 * The type of GoodsDetailsActivity's tuWenFragment field, which nothing sets: the activity shows the
 * picture-and-text tab in its own list.
 */
public class TuWenFragment extends Fragment {
}
