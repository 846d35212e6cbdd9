package com.ralnoro.apps.tfm.compiler;

import antlr.CommonAST;

/**
 * Tree node of a parsed formula (the node class TFMParser builds its AST from).
 */
public class cfast extends CommonAST {
}
