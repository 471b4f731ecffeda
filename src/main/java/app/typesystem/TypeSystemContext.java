/*
 * Extends TypeContext with queries and conversions on type markers and type constructor markers
 * (stub and captured checks, bounds, type arguments, nullability) left to implementations, and
 * adds one shared static helper that derives a nullable type through the context's asSimpleType
 * and withNullability.
 */
package app.typesystem;

import builtins.PrimitiveType;

import names.QualifiedName;
import names.UnsafeQualifiedName;

import runtime.Intrinsics;

import types.SimpleTypeMarker;
import types.TypeConstructorMarker;
import types.TypeContext;
import types.TypeMarker;
import types.TypeParameterMarker;

public interface TypeSystemContext extends TypeContext {

    boolean isStubType(TypeConstructorMarker receiver);

    TypeParameterMarker typeConstructorOf(TypeConstructorMarker receiver);


    UnsafeQualifiedName getTypeArgumentsOf(TypeConstructorMarker receiver);

    boolean hasSameTypeAs(TypeMarker other, QualifiedName strict);

    TypeMarker createType(TypeParameterMarker receiver);

    TypeMarker lowerBoundOf(TypeMarker receiver);

    PrimitiveType getUpperBound(TypeConstructorMarker receiver);

    PrimitiveType getLowerBound(TypeConstructorMarker receiver);

    boolean isCapturedType(TypeConstructorMarker receiver);

    TypeMarker makeDefinitelyNotNull(TypeMarker receiver);

    /**
     * Static helpers take the context explicitly as their first argument, so they work with any
     * TypeSystemContext implementation.
     */
    public static abstract class TypeUtils {
        // Nullable form of the receiver when it is a simple type, otherwise the receiver itself.
        public static TypeMarker makeNullable(TypeSystemContext context, TypeMarker receiver) {
            Intrinsics.checkParameterNotNull(context, "this");
            Intrinsics.checkParameterNotNull(receiver, "receiver");
            SimpleTypeMarker simpleType = context.asSimpleType(receiver);
            return simpleType != null ? context.withNullability(simpleType, true) : receiver;
        }
    }
}
