/*
 * Collection and array helpers built on two callbacks: MapListener turns an element into a value,
 * key or collection, and CollectionFilter keeps or drops it. Most helpers return a fresh
 * ArrayList, HashSet or HashMap and treat a null input as empty. The mapping builders skip null
 * callback results. Splitting copies the input and returns index ranges of that copy.
 */
package com.torritor.sy.sdk.core.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class ListUtil {
    /*工具方法，集合转换映射*/
    public static <R,T> List<T> map(Collection<R> collection, MapListener<R,T> mapListener){
        // Keeps input order, and a null collection gives an empty list; null mappings are dropped,
        // so [1, 2, 3] with x -> x == 2 ? null : x * 10 gives [10, 30].
        List<T> list=new ArrayList<>();
        if (collection!=null){
            list=new ArrayList<>();
            for (R ele :collection) {
                T t=mapListener.map(ele);
                if (t!=null)list.add(t);
            }
        }
        return list;
    }
    /*工具方法，集合转换映射*/
    public static <R,T> List<T> map(R[] collection, MapListener<R,T> mapListener){
        List<T> list=new ArrayList<>();
        if (collection!=null){
            for (R ele :collection) {
                T t=mapListener.map(ele);
                if (t!=null)list.add(t);
            }
        }

        return list;
    }


    /*工具方法，集合转换映射*/
    public static <R,T> T[] mapToArray(Collection<R> collection, MapListener<R,T> mapListener, T[] arr){
        List<T> list= map(collection,mapListener);
        // List.toArray fills arr when it is long enough, otherwise it allocates a new array of
        // arr's runtime type, so callers must use the return value.
        return list.toArray(arr);
    }

    /*工具方法，集合转换映射*/
    public static <R,T> HashSet<T> mapToSet(Collection<R> collection, MapListener<R,T> mapListener){
        // The HashSet drops duplicates and keeps no order; a null mapListener gives an empty set
        // rather than failing.
        HashSet<T> list= new HashSet<>();
        if (collection!=null){
            for (R ele :collection) {
                if (mapListener!=null){
                    T t = mapListener.map(ele);
                    if (t!=null)list.add(t);
                }
            }
        }
        return list;
    }
    /*工具方法，集合转换映射*/
    public static <R,T> Set<T> mapToSet(R[] collection, MapListener<R,T> mapListener){
        Set<T> list= new HashSet<>();
        if (collection!=null){
            for (R ele :collection) {
                if (mapListener!=null){
                    T t = mapListener.map(ele);
                    if (t!=null)list.add(t);
                }
            }
        }
        return list;
    }


    /*工具方法，集合转换映射*/
    public static <R,T,L extends Collection<T>> List<T> mapList(Collection<R> collection, MapListener<R, L> mapListener){
        // Flattens in order, keeping duplicates and skipping null collections, e.g. "a,b" and "c"
        // mapped by splitting on commas give [a, b, c].
        List<T> list=new ArrayList<>();
        if (collection!=null){
            for (R ele :collection) {
                L arr=mapListener.map(ele);
                if (arr!=null)list.addAll(arr);
            }
        }
        return list;
    }



    /*工具方法，集合转换映射*/
    public static <R,T> Set<T> mapListToSet(Collection<R> collection, MapListener<R, Collection<T>> mapListener){
        // Same flattening as mapList, but into a HashSet, so an item produced by several elements
        // appears once.
        Set<T> set=new HashSet<>();
        if (collection!=null){
            for (R ele :collection) {
                Collection<T> ts = mapListener.map(ele);
                if (ts!=null)set.addAll(ts);
            }
        }
        return set;
    }


    /*工具方法，转换成字符串，以,号分隔*/
    public static <L> String toString(Collection<L> list,String defVal){
        String result = toString(list);
        // Falls back to defVal for a null or empty collection, or one holding a single empty
        // string.
        if (TextUtils.isEmpty(result)){
            return defVal;
        }
        return result;
    }
    /*工具方法，转换成字符串，以,号分隔*/
    public static <L> String toString(Collection<L> list){
        if (list==null||list.size()==0) return null;
        String result = list.toString();
        // Cuts the brackets from the "[a, b]" form that java.util collections print and removes
        // every space, also inside elements, so ["x y", "z"] gives "xy,z".
        return result.trim().substring(1,result.length()-1).replace(" ","");
    }


    /*工具方法，转换成字符串，以,号分隔*/
    public static <L> String toString(L... list){
        if (list==null) return null;
        return toString(Arrays.asList(list));
    }


    /*工具方法，将对象列表转换成 map*/
    public static <T,K> Map<K,T> toMap(Collection<T> collection,MapListener<T,K>mapListener){
        Map<K,T> map=new HashMap<>();
        if (collection!=null){
            for (T ele:collection) {
                // Elements with a null key are skipped, and a later element with an equal key
                // replaces the earlier one.
                K key=mapListener.map(ele);
                if (key==null)continue;
                map.put(key,ele);
            }
        }
        return map;
    }

    /*工具方法，将对象列表转换成 map*/
    public static <T,K,V> Map<K,V> toMap(Collection<T> collection
            ,MapListener<T,K>mapListener
            ,MapListener<T,V>valueListener){
        Map<K,V> map=new HashMap<>();
        if (collection!=null){
            for (T ele:collection) {
                // The value is computed first, so a null value skips the element without calling
                // the key listener; equal keys keep the last value.
                V value=valueListener.map(ele);
                if (value==null)continue;
                K key=mapListener.map(ele);
                if (key==null)continue;
                map.put(key,value);
            }
        }
        return map;
    }

    //判断非空
    public static <T> boolean isNotEmpty(T[] collection) {return !(collection==null||collection.length<=0);}
    //判断非空
    public static <T> boolean isNotEmpty(Collection<T> collection) {
        return !(collection==null||collection.size()<=0);
    }
    //判断为空
    public static <T> boolean isEmpty(T[] collection) {return !isNotEmpty(collection); }
    //判断为空
    public static <T> boolean isEmpty(Collection<T> collection) {
        return !isNotEmpty(collection);
    }
    public static boolean isNotEmpty(Map<?,?> map) {return !(map==null||map.size()<=0);}


    //合并多个对象列表
    @SafeVarargs
    public static <T> List<T >merge(Collection<T>...list){
        List<T> collection=new ArrayList<>();
        for (Collection<T> l:list) {
            // Keeps order and duplicates; every argument must be non-null for addAll.
            collection.addAll(l);
        }
        return collection;
    }
    //合并多个对象列表
    @SafeVarargs
    public static <T> Set<T> mergeToSet(Collection<T>...list){
        Set<T> collection=new HashSet<T>();
        for (Collection<T> l:list) {
            // Like merge, but duplicates across the lists collapse and order is lost.
            collection.addAll(l);
        }
        return collection;
    }


    /**
     * 将集合按每组最多 1999 个进行分组
     * @param list 需要分组的集合
     * @return 分组后的集合
     * @param <T> 集合的类型
     */
    public static <T> List<List<T>> inSplit(Collection<T> list){
        return split(list,1999);
    }

    /**
     * 分割集合 将一个集合，分成多个长度为指定的子集合
     * @param list 需要分割的集合
     * @param size 指定的每个子集合的最大长度
     * @return 子集合
     * @param <T> 集合的类型
     */
    public static <T> List<List<T>> split(Collection<T> list , int size){
        if (isEmpty(list)){
            return new ArrayList<>();
        }
        int oldSize = list.size();
        List<List<T>> result = new ArrayList<>();
        // Copied because Collection has no indexes; the chunks are subList views of this copy, so
        // later changes to the caller's collection do not reach them.
        List<T> tempList = new ArrayList<>(list);
        // With 5 elements and size 2: i=0 gives [0,2), i=2 gives [2,4), i=4 clamps end 6 to 5 and
        // gives [4,5), then 4+2>=5 stops, so three chunks with only the last short.
        for (int i = 0 ; ; i+= size){
            int end = i + size;
            result.add(tempList.subList(i, end > oldSize ? oldSize : end));
            if (i + size >= oldSize){
                break;
            }
        }
        return result;
    }

    /***
     * 分割集合 将一个集合，分成多个长度为指定的子集合，并映射每个子集合
     * @param list 需要分割的集合
     * @param size 指定的每个子集合的最大长度
     * @param mapListener 子集合的映射
     * @return 每个子集合映射后的结果
     * @param <T> 集合的类型
     */
    public static <T,R> List<R> split(Collection<T> list , int size , MapListener<List<T>,R>mapListener){
        // Unlike split there is no empty check: an empty collection still calls mapListener once
        // with an empty sublist, and null results are kept.
        int oldSize = list.size();
        List<R> result = new ArrayList<>();
        List<T> tempList = new ArrayList<>(list);
        for (int i = 0 ; ; i+= size){
            int end = i + size;
            if (end > oldSize) end = oldSize;
            List<T> subList = tempList.subList(i, end);
            result.add(mapListener.map(subList));
            if (i + size >= oldSize){
                break;
            }
        }
        return result;
    }

    public static <T> List<T> filter(T[] all, CollectionFilter<T>filter){
        if (isEmpty(all)){
            return new ArrayList<>();
        }
        return filter(Arrays.asList(all),filter);
    }
    //集合过滤
    public static <T> List<T> filter(Collection<T> all, CollectionFilter<T>filter){
        if (isEmpty(all)){
            return new ArrayList<>();
        }
        // Returns a new list of the elements for which filter returns true, in their original
        // order.
        return all.stream().filter(filter::filter).collect(Collectors.toList());
    }

    //collection 过滤接口
    public interface CollectionFilter<T>{
        boolean filter(T t);
    }

    //对象转换映射接口
    public interface MapListener<T, R>{
        R map(T t);
    }



    //通过 Instrumentation 调用 Application 的 onCreate
    public static void onApplicationCreate(Application application) {
        new Instrumentation().callApplicationOnCreate(application);
    }

    //通过 Instrumentation 调用 Activity 的 onCreate
    public static void onActivityCreate(Activity activity, Bundle savedState) {
        // savedState is handed to the Activity's onCreate; null means no saved state.
        new Instrumentation().callActivityOnCreate(activity, savedState);
    }
}
