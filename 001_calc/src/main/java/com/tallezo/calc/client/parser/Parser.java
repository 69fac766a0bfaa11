package com.tallezo.calc.client.parser;

import java.util.Stack;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

public class Parser extends lr_parser {
    protected static final short[][] _production_table =
            unpackFromStrings(new String[]{""});
    protected static final short[][] _action_table =
            unpackFromStrings(new String[]{""});
    protected static final short[][] _reduce_table =
            unpackFromStrings(new String[]{""});

    /**
     * Instance of action encapsulation class.
     */
    protected CUP$Parser$actions action_obj;

    public Parser() {
        super();
    }

    public Parser(Scanner s) {
        super(s);
    }

    @Override
    public short[][] production_table() {
        return _production_table;
    }

    @Override
    public short[][] action_table() {
        return _action_table;
    }

    @Override
    public short[][] reduce_table() {
        return _reduce_table;
    }

    @Override
    protected void init_actions() {
        action_obj = new CUP$Parser$actions(this);
    }

    @Override
    public Symbol do_action(int act_num, lr_parser parser, Stack stack, int top) throws Exception {
        return action_obj.CUP$Parser$do_action(act_num, parser, stack, top);
    }

    @Override
    public int start_state() {
        return 0;
    }

    @Override
    public int start_production() {
        return 0;
    }

    @Override
    public int EOF_sym() {
        return 0;
    }

    @Override
    public int error_sym() {
        return 1;
    }

    @Override
    public void syntax_error(Symbol current_token) {
        if (current_token.sym == 0) {
            done_parsing();
        }
    }
}
