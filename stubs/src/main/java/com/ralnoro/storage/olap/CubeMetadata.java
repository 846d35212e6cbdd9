// Not a platform class: the metadata of a cube of the cube engine (the maker's OLAP server can't be
// had): the member properties of a hierarchy's levels (LocalCubeTable.getMemberProperties).
package com.ralnoro.storage.olap;

public class CubeMetadata implements MetadataInterface {
    private final com.ralnoro.sasserver.mdtable.LocalCubeTable _cube;

    public CubeMetadata(com.ralnoro.sasserver.mdtable.LocalCubeTable cube) {
        _cube = cube;
    }

    /** The properties of the levels of the filter's hierarchy ([dimension]), in level order. */
    public PropertyInterface[] getProperties(Filter a0) {
        java.util.List<PropertyInterface> out = new java.util.ArrayList<>();
        try {
            for (com.ralnoro.mdtable.DimensionInterface d : _cube.getDimensions(0, -1)) {
                if (!("[" + d.getName() + "]").equals(a0.getUniqueHierarchyName())) {
                    continue;
                }
                for (com.ralnoro.mdtable.LevelInterface l : d.getLevels(0, d.getLevelCount())) {
                    final Level level = new Level(l.getLabel());
                    for (final String name : _cube.getMemberProperties(l.getName()).keySet()) {
                        out.add(new PropertyInterface() {
                            public Class getDataType() {
                                return String.class;
                            }
                            public String getLabel() {
                                return name;
                            }
                            public Level getLevel() {
                                return level;
                            }
                            public String getName() {
                                return name;
                            }
                        });
                    }
                }
            }
        } catch (com.ralnoro.table.TableException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        return out.toArray(new PropertyInterface[0]);
    }

    public MemberInterface[] getMembers(Filter a0, int a1, int a2) {
        throw new UnsupportedOperationException("CubeMetadata.getMembers: not available in this stand-in");
    }
}
