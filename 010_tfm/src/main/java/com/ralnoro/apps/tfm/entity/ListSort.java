/*
 * Sorts and searches lists by a SortCallback instead of natural order. sort wraps each element in
 * a SortDelegate whose compareTo defers to the callback, sorts that array with Arrays.sort and
 * writes the elements back into the same list. binarySearch expects a list already in that
 * callback's order. main and the nested Composite and SortBy classes demonstrate three orderings.
 */
package com.ralnoro.apps.tfm.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Used to sort lists of objects
 * using a SortCallback.
 */
public class ListSort {

    /**
     * Binary search over a list sorted
     * with the given callback.
     */
    public static int binarySearch( List list, Object key,SortCallback sortObject){
    // Returns the index of a match or -(insertion point + 1), the same convention as
    // Home.binarySearch; when several elements compare equal, any one of their indexes may come
    // back.
    int low = 0;
    int high = list.size()-1;

    while (low <= high) {
        int mid = (low + high) >> 1;
        Object midVal = list.get(mid);
        int cmp = sortObject.compare(midVal, key);

        if (cmp < 0)
        low = mid + 1;
        else if (cmp > 0)
        high = mid - 1;
        else
        return mid;  // key found
    }
    return -(low + 1);  // key not found
    }


    public static void main( String[] args){

    // Builds (0,10),(1,9),(2,8),(0,9). Since Arrays.sort on objects is stable, sorting by x gives
    // (0,10),(0,9),(1,9),(2,8); then by y gives (2,8),(0,9),(1,9),(0,10); then by y with x
    // descending gives (2,8),(1,9),(0,9),(0,10).
    ArrayList al = new ArrayList();

    Composite c = null;

    for(int i = 0;i < 3;i++){

        c = new Composite();

        c.x = i;
        c.y = 10 - i;
        al.add(c);

    }

    c = new Composite();

    c.x = 0;
    c.y = 9;

    al.add(c);

    System.out.println("sort by x");

    ListSort.sort(al,new SortByX());

    for(int i = 0;i < 3;i++){

        System.out.println(al.get(i));

    }

    System.out.println("sort by y");

    ListSort.sort(al,new SortByY());

    for(int i = 0;i < 3;i++){

        System.out.println(al.get(i));

    }

    System.out.println("sort by y, x desc");

    ListSort.sort(al,new SortByYXDesc());

    for(int i = 0;i < 3;i++){

        System.out.println(al.get(i));

    }

    }

    public static void sort(List list,SortCallback sorter){

    // The list must support set and keeps its length; elements the callback ranks equal keep their
    // relative order, because Arrays.sort on objects is stable.
    SortDelegate[] sv = new SortDelegate[list.size()];
    for(int i = 0;i < list.size();i++){
        sv[i] = new SortDelegate(list.get(i),sorter);
    }

    Arrays.sort(sv);
    for(int i = 0;i < sv.length;i++){
        list.set(i,sv[i].getObject());
    }
    }


    static class SortDelegate implements Comparable{

    Object item;
    SortCallback sorter;

    SortDelegate(Object item,SortCallback sorter){
        this.item = item;
        this.sorter = sorter;
    }
    public int compareTo(Object o){

        SortDelegate s2 = (SortDelegate)o;
        return sorter.compare(item,s2.item);
    }
    public Object getObject(){
        return item;
    }
    }

    static class Composite {
    int x;
    int y;
    public String toString(){
        return new StringBuffer("x=").append(x).append(",y=").append(y).toString();
    }
    }

    static class SortByX implements SortCallback {

    public int compare(Object o1, Object o2){

        Composite c1 = (Composite)o1;
        Composite c2 = (Composite)o2;

        return new Integer(c1.x).compareTo(new Integer(c2.x));

    }

    }

    static class SortByY implements SortCallback {

    public int compare(Object o1, Object o2){

        Composite c1 = (Composite)o1;
        Composite c2 = (Composite)o2;

        return new Integer(c1.y).compareTo(new Integer(c2.y));

    }

    }


    static class SortByYXDesc implements SortCallback {

    public int compare(Object o1, Object o2){

        Composite c1 = (Composite)o1;
        Composite c2 = (Composite)o2;

        // x is compared with the operands swapped, so ties on y put the larger x first.
        int compare1 = new Integer(c1.y).compareTo(new Integer(c2.y));
        int compare2 = new Integer(c2.x).compareTo(new Integer(c1.x));

        if(compare1 != 0){
        return compare1;
        }

        return compare2;

    }

    }
}
