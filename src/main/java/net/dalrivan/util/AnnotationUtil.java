/*
 * Reflection helpers that find a class's fields by marker annotation and read the element type of
 * a generic field. getFieldByName matches on the annotation's name element for six known
 * annotation types. listFieldByTag filters by annotation presence alone, and getListItemClass
 * reads a field's first generic type argument. Both field searches make every field they visit
 * accessible as a side effect.
 */
package net.dalrivan.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.dalrivan.annotations.BeanTag;
import net.dalrivan.annotations.MapTag;
import net.dalrivan.annotations.ValueRef;
import net.dalrivan.annotations.ValueTag;
import net.dalrivan.annotations.XmlAttribute;
import net.dalrivan.annotations.XmlTag;
import net.dalrivan.interfaces.IBean;

public class AnnotationUtil {
    /**
     * 查询字段中含有某个 tag 标签，但 tag 的 name 属性为指定值的字段
     * @param clazz 父类
     * @param keywords tag 中 name 属性的指定值
     * @param annoClazz 具体定义的 annotation
     * @return
     */
    public static Field getFieldByName(Class<? extends IBean> clazz, String keywords, Class<? extends Annotation> annoClazz)  {
        // Only fields declared in clazz itself are searched, not inherited ones, and
        // getDeclaredFields returns them in no fixed order. If two fields share the name, which
        // one is returned is not defined.
        Field[] fields = clazz.getDeclaredFields();

        for (Field field : fields) {
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }

            // 仅处理标记了 annoClazz 的字段
            if (field.isAnnotationPresent(annoClazz)) {
                // The annotation type picks which name() is compared; a type outside these six
                // never matches, so the method returns null for it.
                if (XmlTag.class.isAssignableFrom(annoClazz)) {
                    XmlTag tag = field.getAnnotation(XmlTag.class);
                    if (tag.name().equals(keywords)) {
                        return field;
                    }
                } else if (BeanTag.class.isAssignableFrom(annoClazz)) {
                    BeanTag tag = field.getAnnotation(BeanTag.class);
                    if (tag.name().equals(keywords)) {
                        return field;
                    }
                } else if (MapTag.class.isAssignableFrom(annoClazz)) {
                    MapTag tag = field.getAnnotation(MapTag.class);
                    if (tag.name().equals(keywords)) {
                        return field;
                    }
                } else if (ValueRef.class.isAssignableFrom(annoClazz)) {
                    ValueRef tag = field.getAnnotation(ValueRef.class);
                    if (tag.name().equals(keywords)) {
                        return field;
                    }
                } else if (ValueTag.class.isAssignableFrom(annoClazz)) {
                    ValueTag tag = field.getAnnotation(ValueTag.class);
                    if (tag.name().equals(keywords)) {
                        return field;
                    }
                } else if (XmlAttribute.class.isAssignableFrom(annoClazz)) {
                    XmlAttribute tag = field.getAnnotation(XmlAttribute.class);
                    if (tag.name().equals(keywords)) {
                        return field;
                    }
                }
            }
        }

        // Reached when no declared field carries annoClazz with that name.
        return null;
    }

    /**
     * 列举字段中标记了查询标签的成员变量
     * @param fields
     * @param whereTag
     * @return
     */
    public static List<Field> listFieldByTag (Field[] fields, Class<? extends Annotation> whereTag) {
        List<Field> retFields = new ArrayList<Field>();

        for (Field field : fields) {
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }

            // The result keeps the input order, and fields without the tag have still been made
            // accessible above.
            if (field.isAnnotationPresent(whereTag)) {
                retFields.add(field);
            }
        }

        return retFields;
    }

    public static Class<?> getListItemClass (Field field) {
        Type genericFieldType = field.getGenericType();
        // For a field declared as List<Foo> this returns Foo.class. A raw or non-generic field
        // fails the cast to ParameterizedType, and a wildcard such as List<?> fails the cast to
        // Class.
        ParameterizedType aType = (ParameterizedType)genericFieldType;
        return (Class<?>) aType.getActualTypeArguments()[0];
    }
}
