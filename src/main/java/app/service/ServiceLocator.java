/*
 * Lazily built singleton that hands out service objects by class, passing every lookup to the one
 * ServiceFactory it owns.
 */
package app.service;

import factory.ServiceFactory;

/**************************************************************************************************
 * 此类用于获取app内的服务对象
 *************************************************************************************************/
public class ServiceLocator {
    
    private static volatile ServiceLocator instance;

    private ServiceFactory factory = new ServiceFactory();
    
    private ServiceLocator(){}
    
    /**
     * Double-checked locking on the volatile field, so concurrent first calls still share one
     * instance.
     */
    public static ServiceLocator getInstance(){
        if(instance == null) {
            synchronized (ServiceLocator.class){
                if(instance == null){
                    instance = new ServiceLocator();
                }
            }
        }
        return instance;
    }


    /**获取指定的服务类型*/
    public <T> T getService(Class<T> clazz) {
        return factory.create(clazz);
    }
}
