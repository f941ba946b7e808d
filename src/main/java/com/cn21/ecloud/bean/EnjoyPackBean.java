/*
 * Merges SDK package entries that share a price into one bean carrying both the download and the
 * upload space and rate. The merged beans are returned from highest to lowest price.
 */
package com.cn21.ecloud.bean;

import android.support.v4.util.ArrayMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 享界面专用的bean,由sdk中的EnjoyPackBean按价格合并而成
 */

public class EnjoyPackBean {
    /** 上行空间容量（单位为byte）*/
    public long upSpace, downSpace;
    /** 上下行空间容量对应的速度值（单位Byte/秒）*/
    public long upRate, downRate;
    /** 号码的现价（单位为人民币分）*/
    public long price;
    /** 享空间*/
    public long enjoyNo;

    /**
     * Returns an empty list for null or empty input. Entries priced 500 of type 1 and type 2, plus
     * one priced 300, give two beans: 500 with both sides filled, then 300 with one side left at
     * 0. When entries of the same type share a price, the last one wins, and enjoyNo also comes
     * from the last entry at that price.
     */
    public static List<EnjoyPackBean> translate(List<com.cn21.sdk.family.netapi.bean.EnjoyPackBean> original) {
        List<EnjoyPackBean> ele = new ArrayList<EnjoyPackBean>();
        if(original == null || original.isEmpty()){
            return ele;
        }

        ArrayMap<Long,EnjoyPackBean> targetMap = new ArrayMap<Long, EnjoyPackBean>();
        for(com.cn21.sdk.family.netapi.bean.EnjoyPackBean enjoyPackBean: original){
            EnjoyPackBean returnEnjoyPackBean = targetMap.get(enjoyPackBean.price);
            if(returnEnjoyPackBean == null){
                //没有存放过的存放
                returnEnjoyPackBean = new EnjoyPackBean();
                targetMap.put(enjoyPackBean.price, returnEnjoyPackBean);
            }
            //根据返回的类型1,2存放到不同的位置
            if(enjoyPackBean.type == 1){
                //下载
                returnEnjoyPackBean.downSpace = enjoyPackBean.space;
                returnEnjoyPackBean.downRate = enjoyPackBean.referVal;
            } else {
                //上传
                returnEnjoyPackBean.upSpace = enjoyPackBean.space;
                returnEnjoyPackBean.upRate = enjoyPackBean.referVal;
            }
            returnEnjoyPackBean.price = enjoyPackBean.price;
            returnEnjoyPackBean.enjoyNo = enjoyPackBean.enjoyNo;
        }

        if(targetMap.isEmpty()){
            return ele;
        }
        //按照价格从高到低排序
        Object[] keys =  targetMap.keySet().toArray();
        // Subtracting lhs from rhs sorts the prices in descending order, so 500 comes before 300.
        Arrays.sort(keys, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return (int)((Long)rhs-(Long)lhs)  ;
            }
        });
        for(Object key : keys){
            ele.add(targetMap.get(key));
        }
        return ele;
    }

}
