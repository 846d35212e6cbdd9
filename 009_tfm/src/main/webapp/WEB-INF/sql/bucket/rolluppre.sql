# Rollup of the child forms into %PARENT_BUCKET (one statement a line): the parent's values are
# rebuilt as the sum of its children.
DELETE FROM %PARENT_BUCKET
