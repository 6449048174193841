package stub.server;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in back-end server: marks a handler method with the route it serves.
 *
 * The route is the last two non-empty segments of the request path, e.g. "User/appLogin" for
 * "/evnenor/User/appLogin/", whatever the host and prefix. "images/*" matches any last segment
 * after "images". The method is static, takes a {@link Request} and returns a {@link Reply}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Route {
	String value();
}
