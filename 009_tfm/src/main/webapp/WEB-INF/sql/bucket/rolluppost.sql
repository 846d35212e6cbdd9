# Nothing to do after the children have been added.
