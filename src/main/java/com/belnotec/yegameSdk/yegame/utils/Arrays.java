/*
 * Linear membership test that compares with Objects.equals, so a null element matches a null
 * target.
 */
package com.belnotec.yegameSdk.yegame.utils;

import java.util.Objects;

public class Arrays {

    /**
     * 判断某个数组中是否包含指定元素
     */
    public static boolean contain(Object[] arr,Object element){
        boolean ret = false;
        // A null or empty array gives false without looping.
        if(arr == null || arr.length == 0){
            return ret;
        }
        for(Object obj : arr){
            if(Objects.equals(obj, element)){
                ret = true;
                break;
            }
        }
        return ret;
    }


}
