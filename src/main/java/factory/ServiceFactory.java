package factory;

/**
 * Makes the app's services: an instance of the requested class, made with its no-argument
 * constructor.
 */
public class ServiceFactory {

    public <T> T create(Class<T> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no service " + clazz.getName(), e);
        }
    }
}
