package com.dalterel.lovetalk.frg;

import androidx.fragment.app.Fragment;

/**
 * 此类功能：Fragment基类
 */
public class BaseFrg extends Fragment {
}
