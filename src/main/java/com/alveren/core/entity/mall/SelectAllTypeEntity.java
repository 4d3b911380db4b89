/*
 * Holds a state code and a list of named types, each holding a list of children with a string id
 * and a name. Code must walk two levels of lists to reach a child.
 */
package com.alveren.core.entity.mall;

import java.util.List;

/** Response listing goods types with their children. */
public class SelectAllTypeEntity {

    private int state;
    private List<DataEntity> data;

    public int getState() {
        return state;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

        private String name;
        private List<ChildrenEntity> children;

        public String getName() {
            return name;
        }

        public List<ChildrenEntity> getChildren() {
            return children;
        }

        public static class ChildrenEntity {

            /**
             * The child id is a string, unlike the int ids in GeneraEntity.
             */
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
