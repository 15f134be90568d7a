package com.valvivex.pasjekdigitaldriver.fragment.admin.product;

import androidx.fragment.app.Fragment;

/**
 * The create form of this list type, swapped in by MyListFormFragment. Its fields are not part of
 * this code.
 */
public class MyListServiceCreateFragment extends Fragment {
}
