/*
 * Sorts a list in place by one bean property, read through its public getter by reflection, in
 * ascending or descending order, and returns the same list. String properties are compared with a
 * Chinese-locale Collator. Other types are turned into a BigDecimal through toString and compared
 * numerically.
 */
package com.elveria.silu.module.program.bean;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 *
 * @param <T> 排序的集合,通常用于集合的实体类属性排序.根据属性名和排序类型升序或者降序.属性支持String ,int,long.
 */
public class SortList<T> {
    private Class<T> classType;

    public SortList(Class<T> classType) {
        this.classType = classType;
    }

    /**
     * sortTYpe is matched against ASC without regard to case, and any other value, such as desc,
     * sorts descending. sortFile names the property, so price reads getPrice.
     */
    public   List<T> getSortList(List<T> list, final String  sortFile, final String sortTYpe){
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                // The getter is looked up again for every pair. If it is missing, method is null,
                // invoke throws, and the catch returns 0.
                Method method = getFileMethod(classType, sortFile);
                try {
                    // Null values sort after non-null ones; two nulls compare equal. A missing
                    // getter or a failing call yields 0.
                    if (method.invoke(o1) != null && method.invoke(o2) != null) {
                        Collator collator = Collator.getInstance(Locale.CHINA);
                        if (method.getReturnType().getSimpleName().equals("String")) {
                            if ("ASC".equals(sortTYpe.toUpperCase())) {
                                return collator.compare((String) method.invoke(o1), (String) method.invoke(o2));
                            } else {
                                return collator.compare((String) method.invoke(o1), (String) method.invoke(o2)) * -1;
                            }
                        } else {
                            if ("ASC".equals(sortTYpe.toUpperCase())) {
                                return new BigDecimal(method.invoke(o1).toString()).compareTo(new BigDecimal(method.invoke(o2).toString()));
                            } else {
                                // Swapping the operands reverses the order; with 12 and 3,
                                // ascending puts 3 first and this branch puts 12 first.
                                return new BigDecimal(method.invoke(o2).toString()).compareTo(new BigDecimal(method.invoke(o1).toString()));
                            }
                        }
                    } else {
                        return method.invoke(o1) == null ? (method.invoke(o2) == null ? 0 : 1) : -1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            }
        });
        return list;
    }

    /**
     * Upper-cases the first letter, so count becomes getCount. Only public methods with no
     * parameters match, and a failed lookup returns null.
     */
    private Method getFileMethod( Class<T> clazz,String fieldName) {
        Method method = null;
        try {
            method = clazz.getMethod("get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (SecurityException se) {
            se.printStackTrace();
        }
        return method;
    }
}
