package com.valvivex.pasjekdigitaldriver.fragment.admin.product;

import androidx.fragment.app.Fragment;

/**
 * The update form of this list type, swapped in by MyListFormFragment. Its fields are not part of
 * this code.
 */
public class MyListPlaceUpdateFragment extends Fragment {
}
