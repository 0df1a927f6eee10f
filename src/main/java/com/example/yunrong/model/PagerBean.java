/*
 * One page of results: a total count and its item list.
 */
package com.example.yunrong.model;

import java.util.List;

public class PagerBean<T> {
    public int total;
    public List<T> list;

    public PagerBean(){

    }
}
