package com.vallerex.local;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NSdkHandler implements InvocationHandler {

    public INSdk sdk;

    public NSdkHandler(INSdk sdk1){
        this.sdk = sdk1;
    }


    /**
     * Forwards every call to sdk unchanged; an exception thrown by sdk reaches the caller as it
     * was thrown.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        //强引用 , INSdk 中的方法会调用里面的方法
        try {
            return  method.invoke(sdk,args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

}
