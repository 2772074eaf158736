/*
 * Represents an array type whose element is any reflection Type. Equality and hashing depend only
 * on the component type, and the name is the element name followed by "[]".
 */
package app.reflect

import java.lang.reflect.GenericArrayType
import java.lang.reflect.Type

class GenericArrayTypeImpl(val elementType: Type) : GenericArrayType, Type {
    override fun getGenericComponentType(): Type = elementType
    override fun getTypeName(): String = typeToString(elementType) + "[]"
    override fun hashCode(): Int = getGenericComponentType().hashCode()
    /**
     * Equal to any GenericArrayType implementation with an equal component type, not only to
     * instances of this class.
     */
    override fun equals(other: Any?): Boolean = other is GenericArrayType && getGenericComponentType() == other.getGenericComponentType()
    override fun toString(): String = typeName
}
