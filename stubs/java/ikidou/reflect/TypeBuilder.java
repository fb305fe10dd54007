/*
 * Stand-in for the ikidou TypeBuilder library (no registry serves it): builds a parameterized
 * java.lang.reflect.Type, e.g. List<IDText> or BaseResponseListData<List<X>>, with gson's TypeToken.
 */
package ikidou.reflect;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TypeBuilder {
    private final TypeBuilder parent;
    private final Class<?> raw;
    private final List<Type> args = new ArrayList<>();

    private TypeBuilder(Class<?> raw, TypeBuilder parent) {
        this.raw = raw;
        this.parent = parent;
    }

    public static TypeBuilder newInstance(Class<?> raw) {
        return new TypeBuilder(raw, null);
    }

    public TypeBuilder addTypeParam(Type type) {
        args.add(type);
        return this;
    }

    public TypeBuilder beginSubType(Class<?> raw) {
        return new TypeBuilder(raw, this);
    }

    public TypeBuilder endSubType() {
        parent.addTypeParam(type());
        return parent;
    }

    private Type type() {
        if (args.isEmpty()) {
            return raw;
        }
        return TypeToken.getParameterized(raw, args.toArray(new Type[0])).getType();
    }

    /**
     * Unlike the ikidou library, which throws when a sub-type was begun but not ended, this stub
     * builds whatever builder it is called on.
     */
    public Type build() {
        return type();
    }
}
