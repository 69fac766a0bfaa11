/*
 * Parses one token stream from a java_cup Scanner into the calculator's model. lr_parser runs the
 * LALR tables held here and, on each reduce, calls do_action, which forwards through action_obj to
 * the switch in CUP$Parser$actions. The actions build Expression trees bottom-up from the Symbol
 * values on the parse stack, folding arithmetic through ClientParser.operation and
 * ClientParser.negate. The start rule hands the value of input back as the value of the Symbol
 * that parse() returns. The tables, the action numbers in the switch and the nonterminal ids
 * passed to newSymbol must agree, so changing one grammar rule means changing all three.
 */
package com.tallezo.calc.client.parser;

import com.tallezo.calc.DisplayItem;
import com.tallezo.calc.client.StoreStatement;
import com.tallezo.calc.model.variable.*;

import java.util.Stack;
import java.util.Vector;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

/**
 * Extends java_cup's lr_parser, which owns the parse loop and the stack; this class supplies the
 * tables, the start and end settings, the syntax error hook and the reduce actions.
 */
public class Parser extends lr_parser {
    /**
     * Packed in java_cup's string encoding and unpacked once when the class loads. For each
     * production, lr_parser takes its left-hand nonterminal and its right-hand length from here;
     * the length tells how many stack entries a reduce pops. The row index is the action number
     * that the switch below handles.
     */
    protected static final short[][] _production_table =
            unpackFromStrings(new String[] {
    "\000\054\000\002\002\003\000\002\002\004\000\002\002" +
    "\005\000\002\002\003\000\002\005\003\000\002\005\006" +
    "\000\002\006\003\000\002\006\005\000\002\003\005\000" +
    "\002\003\005\000\002\003\005\000\002\003\005\000\002" +
    "\003\005\000\002\003\005\000\002\003\005\000\002\003" +
    "\005\000\002\003\005\000\002\003\005\000\002\003\005" +
    "\000\002\003\004\000\002\003\004\000\002\003\005\000" +
    "\002\003\005\000\002\003\004\000\002\003\003\000\002" +
    "\003\003\000\002\003\003\000\002\003\003\000\002\003" +
    "\003\000\002\003\003\000\002\003\003\000\002\003\003" +
    "\000\002\003\003\000\002\003\003\000\002\003\003\000" +
    "\002\003\006\000\002\003\006\000\002\003\006\000\002" +
    "\003\006\000\002\003\006\000\002\003\006\000\002\003" +
    "\006\000\002\004\003\000\002\004\005" });
    /**
     * For each parser state, gives the action for the lookahead terminal: shift, reduce or error.
     * A token with no action in the current state is a syntax error and reaches syntax_error.
     */
    protected static final short[][] _action_table =
            unpackFromStrings(new String[] {
    "\000\123\000\044\004\016\006\015\011\023\012\020\013" +
    "\005\015\024\030\013\032\025\033\012\034\014\035\011" +
    "\036\022\037\010\040\004\041\007\042\026\043\021\001" +
    "\002\000\046\002\uffe2\004\123\005\uffe2\007\uffe2\010\uffe2" +
    "\014\uffe2\015\uffe2\016\uffe2\017\uffe2\020\uffe2\021\uffe2\022" +
    "\uffe2\023\uffe2\024\uffe2\025\uffe2\026\uffe2\027\uffe2\031\uffe2" +
    "\001\002\000\044\002\uffe8\005\uffe8\007\uffe8\010\uffe8\014" +
    "\uffe8\015\uffe8\016\uffe8\017\uffe8\020\uffe8\021\uffe8\022\uffe8" +
    "\023\uffe8\024\uffe8\025\uffe8\026\uffe8\027\uffe8\031\uffe8\001" +
    "\002\000\036\002\001\014\041\015\035\016\045\017\036" +
    "\020\046\021\047\022\040\023\112\024\050\025\044\026" +
    "\043\027\037\031\042\001\002\000\046\002\uffe1\004\107" +
    "\005\uffe1\007\uffe1\010\uffe1\014\uffe1\015\uffe1\016\uffe1\017" +
    "\uffe1\020\uffe1\021\uffe1\022\uffe1\023\uffe1\024\uffe1\025\uffe1" +
    "\026\uffe1\027\uffe1\031\uffe1\001\002\000\046\002\uffe3\004" +
    "\104\005\uffe3\007\uffe3\010\uffe3\014\uffe3\015\uffe3\016\uffe3" +
    "\017\uffe3\020\uffe3\021\uffe3\022\uffe3\023\uffe3\024\uffe3\025" +
    "\uffe3\026\uffe3\027\uffe3\031\uffe3\001\002\000\044\002\uffe7" +
    "\005\uffe7\007\uffe7\010\uffe7\014\uffe7\015\uffe7\016\uffe7\017" +
    "\uffe7\020\uffe7\021\uffe7\022\uffe7\023\uffe7\024\uffe7\025\uffe7" +
    "\026\uffe7\027\uffe7\031\uffe7\001\002\000\046\002\uffe4\004" +
    "\101\005\uffe4\007\uffe4\010\uffe4\014\uffe4\015\uffe4\016\uffe4" +
    "\017\uffe4\020\uffe4\021\uffe4\022\uffe4\023\uffe4\024\uffe4\025" +
    "\uffe4\026\uffe4\027\uffe4\031\uffe4\001\002\000\004\002\ufffe" +
    "\001\002\000\004\004\076\001\002\000\044\004\016\006" +
    "\015\007\074\011\023\012\020\013\005\015\024\032\025" +
    "\033\012\034\014\035\011\036\022\037\010\040\004\041" +
    "\007\042\026\043\021\001\002\000\042\004\016\006\015" +
    "\011\023\012\020\013\005\015\024\032\025\033\012\034" +
    "\014\035\011\036\022\037\010\040\004\041\007\042\026" +
    "\043\021\001\002\000\004\002\070\001\002\000\044\002" +
    "\uffe6\005\uffe6\007\uffe6\010\uffe6\014\uffe6\015\uffe6\016\uffe6" +
    "\017\uffe6\020\uffe6\021\uffe6\022\uffe6\023\uffe6\024\uffe6\025" +
    "\uffe6\026\uffe6\027\uffe6\031\uffe6\001\002\000\044\002\uffdf" +
    "\005\uffdf\007\uffdf\010\uffdf\014\uffdf\015\uffdf\016\uffdf\017" +
    "\uffdf\020\uffdf\021\uffdf\022\uffdf\023\uffdf\024\uffdf\025\uffdf" +
    "\026\uffdf\027\uffdf\031\uffdf\001\002\000\004\004\065\001" +
    "\002\000\044\002\uffe9\005\uffe9\007\uffe9\010\uffe9\014\uffe9" +
    "\015\uffe9\016\uffe9\017\uffe9\020\uffe9\021\uffe9\022\uffe9\023" +
    "\uffe9\024\uffe9\025\uffe9\026\uffe9\027\uffe9\031\uffe9\001\002" +
    "\000\042\004\016\006\015\011\023\012\020\013\005\015" +
    "\024\032\025\033\012\034\014\035\011\036\022\037\010" +
    "\040\004\041\007\042\026\043\021\001\002\000\044\002" +
    "\uffe5\005\uffe5\007\uffe5\010\uffe5\014\uffe5\015\uffe5\016\uffe5" +
    "\017\uffe5\020\uffe5\021\uffe5\022\uffe5\023\uffe5\024\uffe5\025" +
    "\uffe5\026\uffe5\027\uffe5\031\uffe5\001\002\000\046\002\uffe0" +
    "\004\027\005\uffe0\007\uffe0\010\uffe0\014\uffe0\015\uffe0\016" +
    "\uffe0\017\uffe0\020\uffe0\021\uffe0\022\uffe0\023\uffe0\024\uffe0" +
    "\025\uffe0\026\uffe0\027\uffe0\031\uffe0\001\002\000\042\004" +
    "\016\006\015\011\023\012\020\013\005\015\024\032\025" +
    "\033\012\034\014\035\011\036\022\037\010\040\004\041" +
    "\007\042\026\043\021\001\002\000\040\005\uffd7\007\uffd7" +
    "\010\uffd7\014\041\015\035\016\045\017\036\020\046\021" +
    "\047\022\040\024\050\025\044\026\043\027\037\031\042" +
    "\001\002\000\006\005\033\010\032\001\002\000\042\004" +
    "\016\006\015\011\023\012\020\013\005\015\024\032\025" +
    "\033\012\034\014\035\011\036\022\037\010\040\004\041" +
    "\007\042\026\043\021\001\002\000\044\002\uffd8\005\uffd8" +
    "\007\uffd8\010\uffd8\014\uffd8\015\uffd8\016\uffd8\017\uffd8\020" +
    "\uffd8\021\uffd8\022\uffd8\023\uffd8\024\uffd8\025\uffd8\026\uffd8" +
    "\027\uffd8\031\uffd8\001\002\000\040\005\uffd6\007\uffd6\010" +
    "\uffd6\014\041\015\035\016\045\017\036\020\046\021\047" +
    "\022\040\024\050\025\044\026\043\027\037\031\042\001" +
    "\002\000\042\004\016\006\015\011\023\012\020\013\005" +
    "\015\024\032\025\033\012\034\014\035\011\036\022\037" +
    "\010\040\004\041\007\042\026\043\021\001\002\000\042" +
    "\004\016\006\015\011\023\012\020\013\005\015\024\032" +
    "\025\033\012\034\014\035\011\036\022\037\010\040\004" +
    "\041\007\042\026\043\021\001\002\000\042\004\016\006" +
    "\015\011\023\012\020\013\005\015\024\032\025\033\012" +
    "\034\014\035\011\036\022\037\010\040\004\041\007\042" +
    "\026\043\021\001\002\000\044\002\uffed\005\uffed\007\uffed" +
    "\010\uffed\014\uffed\015\uffed\016\uffed\017\uffed\020\uffed\021" +
    "\uffed\022\uffed\023\uffed\024\uffed\025\uffed\026\uffed\027\uffed" +
    "\031\uffed\001\002\000\042\004\016\006\015\011\023\012" +
    "\020\013\005\015\024\032\025\033\012\034\014\035\011" +
    "\036\022\037\010\040\004\041\007\042\026\043\021\001" +
    "\002\000\042\004\016\006\015\011\023\012\020\013\005" +
    "\015\024\032\025\033\012\034\014\035\011\036\022\037" +
    "\010\040\004\041\007\042\026\043\021\001\002\000\042" +
    "\004\016\006\015\011\023\012\020\013\005\015\024\032" +
    "\025\033\012\034\014\035\011\036\022\037\010\040\004" +
    "\041\007\042\026\043\021\001\002\000\042\004\016\006" +
    "\015\011\023\012\020\013\005\015\024\032\025\033\012" +
    "\034\014\035\011\036\022\037\010\040\004\041\007\042" +
    "\026\043\021\001\002\000\042\004\016\006\015\011\023" +
    "\012\020\013\005\015\024\032\025\033\012\034\014\035" +
    "\011\036\022\037\010\040\004\041\007\042\026\043\021" +
    "\001\002\000\042\004\016\006\015\011\023\012\020\013" +
    "\005\015\024\032\025\033\012\034\014\035\011\036\022" +
    "\037\010\040\004\041\007\042\026\043\021\001\002\000" +
    "\042\004\016\006\015\011\023\012\020\013\005\015\024" +
    "\032\025\033\012\034\014\035\011\036\022\037\010\040" +
    "\004\041\007\042\026\043\021\001\002\000\042\004\016" +
    "\006\015\011\023\012\020\013\005\015\024\032\025\033" +
    "\012\034\014\035\011\036\022\037\010\040\004\041\007" +
    "\042\026\043\021\001\002\000\032\002\ufff3\005\ufff3\007" +
    "\ufff3\010\ufff3\014\041\015\035\016\045\017\036\020\046" +
    "\021\047\022\040\023\ufff3\001\002\000\044\002\ufff6\005" +
    "\ufff6\007\ufff6\010\ufff6\014\ufff6\015\ufff6\016\ufff6\017\ufff6" +
    "\020\046\021\ufff6\022\040\023\ufff6\024\ufff6\025\ufff6\026" +
    "\ufff6\027\ufff6\031\ufff6\001\002\000\044\002\ufff4\005\ufff4" +
    "\007\ufff4\010\ufff4\014\ufff4\015\ufff4\016\ufff4\017\ufff4\020" +
    "\046\021\ufff4\022\040\023\ufff4\024\ufff4\025\ufff4\026\ufff4" +
    "\027\ufff4\031\ufff4\001\002\000\044\002\ufff7\005\ufff7\007" +
    "\ufff7\010\ufff7\014\ufff7\015\ufff7\016\ufff7\017\ufff7\020\046" +
    "\021\ufff7\022\040\023\ufff7\024\ufff7\025\ufff7\026\ufff7\027" +
    "\ufff7\031\ufff7\001\002\000\032\002\ufff2\005\ufff2\007\ufff2" +
    "\010\ufff2\014\041\015\035\016\045\017\036\020\046\021" +
    "\047\022\040\023\ufff2\001\002\000\032\002\ufff1\005\ufff1" +
    "\007\ufff1\010\ufff1\014\041\015\035\016\045\017\036\020" +
    "\046\021\047\022\040\023\ufff1\001\002\000\032\002\uffef" +
    "\005\uffef\007\uffef\010\uffef\014\041\015\035\016\045\017" +
    "\036\020\046\021\047\022\040\023\uffef\001\002\000\044" +
    "\002\ufff9\005\ufff9\007\ufff9\010\ufff9\014\ufff9\015\ufff9\016" +
    "\045\017\036\020\046\021\047\022\040\023\ufff9\024\ufff9" +
    "\025\ufff9\026\ufff9\027\ufff9\031\ufff9\001\002\000\032\002" +
    "\ufff0\005\ufff0\007\ufff0\010\ufff0\014\041\015\035\016\045" +
    "\017\036\020\046\021\047\022\040\023\ufff0\001\002\000" +
    "\044\002\ufff5\005\ufff5\007\ufff5\010\ufff5\014\ufff5\015\ufff5" +
    "\016\ufff5\017\ufff5\020\046\021\ufff5\022\040\023\ufff5\024" +
    "\ufff5\025\ufff5\026\ufff5\027\ufff5\031\ufff5\001\002\000\044" +
    "\002\ufff8\005\ufff8\007\ufff8\010\ufff8\014\ufff8\015\ufff8\016" +
    "\045\017\036\020\046\021\047\022\040\023\ufff8\024\ufff8" +
    "\025\ufff8\026\ufff8\027\ufff8\031\ufff8\001\002\000\044\002" +
    "\uffee\005\uffee\007\uffee\010\uffee\014\uffee\015\uffee\016\uffee" +
    "\017\uffee\020\046\021\uffee\022\040\023\uffee\024\uffee\025" +
    "\uffee\026\uffee\027\uffee\031\uffee\001\002\000\042\004\016" +
    "\006\015\011\023\012\020\013\005\015\024\032\025\033" +
    "\012\034\014\035\011\036\022\037\010\040\004\041\007" +
    "\042\026\043\021\001\002\000\006\005\067\010\032\001" +
    "\002\000\044\002\uffdd\005\uffdd\007\uffdd\010\uffdd\014\uffdd" +
    "\015\uffdd\016\uffdd\017\uffdd\020\uffdd\021\uffdd\022\uffdd\023" +
    "\uffdd\024\uffdd\025\uffdd\026\uffdd\027\uffdd\031\uffdd\001\002" +
    "\000\004\002\000\001\002\000\034\005\072\014\041\015" +
    "\035\016\045\017\036\020\046\021\047\022\040\024\050" +
    "\025\044\026\043\027\037\031\042\001\002\000\044\002" +
    "\uffec\005\uffec\007\uffec\010\uffec\014\uffec\015\uffec\016\uffec" +
    "\017\uffec\020\uffec\021\uffec\022\uffec\023\uffec\024\uffec\025" +
    "\uffec\026\uffec\027\uffec\031\uffec\001\002\000\006\007\075" +
    "\010\032\001\002\000\044\002\uffea\005\uffea\007\uffea\010" +
    "\uffea\014\uffea\015\uffea\016\uffea\017\uffea\020\uffea\021\uffea" +
    "\022\uffea\023\uffea\024\uffea\025\uffea\026\uffea\027\uffea\031" +
    "\uffea\001\002\000\044\002\uffeb\005\uffeb\007\uffeb\010\uffeb" +
    "\014\uffeb\015\uffeb\016\uffeb\017\uffeb\020\uffeb\021\uffeb\022" +
    "\uffeb\023\uffeb\024\uffeb\025\uffeb\026\uffeb\027\uffeb\031\uffeb" +
    "\001\002\000\042\004\016\006\015\011\023\012\020\013" +
    "\005\015\024\032\025\033\012\034\014\035\011\036\022" +
    "\037\010\040\004\041\007\042\026\043\021\001\002\000" +
    "\006\005\100\010\032\001\002\000\044\002\uffdc\005\uffdc" +
    "\007\uffdc\010\uffdc\014\uffdc\015\uffdc\016\uffdc\017\uffdc\020" +
    "\uffdc\021\uffdc\022\uffdc\023\uffdc\024\uffdc\025\uffdc\026\uffdc" +
    "\027\uffdc\031\uffdc\001\002\000\042\004\016\006\015\011" +
    "\023\012\020\013\005\015\024\032\025\033\012\034\014" +
    "\035\011\036\022\037\010\040\004\041\007\042\026\043" +
    "\021\001\002\000\034\005\103\014\041\015\035\016\045" +
    "\017\036\020\046\021\047\022\040\024\050\025\044\026" +
    "\043\027\037\031\042\001\002\000\044\002\uffde\005\uffde" +
    "\007\uffde\010\uffde\014\uffde\015\uffde\016\uffde\017\uffde\020" +
    "\uffde\021\uffde\022\uffde\023\uffde\024\uffde\025\uffde\026\uffde" +
    "\027\uffde\031\uffde\001\002\000\042\004\016\006\015\011" +
    "\023\012\020\013\005\015\024\032\025\033\012\034\014" +
    "\035\011\036\022\037\010\040\004\041\007\042\026\043" +
    "\021\001\002\000\006\005\106\010\032\001\002\000\044" +
    "\002\uffdb\005\uffdb\007\uffdb\010\uffdb\014\uffdb\015\uffdb\016" +
    "\uffdb\017\uffdb\020\uffdb\021\uffdb\022\uffdb\023\uffdb\024\uffdb" +
    "\025\uffdb\026\uffdb\027\uffdb\031\uffdb\001\002\000\042\004" +
    "\016\006\015\011\023\012\020\013\005\015\024\032\025" +
    "\033\012\034\014\035\011\036\022\037\010\040\004\041" +
    "\007\042\026\043\021\001\002\000\006\005\111\010\032" +
    "\001\002\000\044\002\uffd9\005\uffd9\007\uffd9\010\uffd9\014" +
    "\uffd9\015\uffd9\016\uffd9\017\uffd9\020\uffd9\021\uffd9\022\uffd9" +
    "\023\uffd9\024\uffd9\025\uffd9\026\uffd9\027\uffd9\031\uffd9\001" +
    "\002\000\004\033\113\001\002\000\006\002\ufffd\004\115" +
    "\001\002\000\004\002\uffff\001\002\000\004\033\116\001" +
    "\002\000\006\005\ufffb\010\ufffb\001\002\000\006\005\121" +
    "\010\120\001\002\000\004\033\122\001\002\000\004\002" +
    "\ufffc\001\002\000\006\005\ufffa\010\ufffa\001\002\000\042" +
    "\004\016\006\015\011\023\012\020\013\005\015\024\032" +
    "\025\033\012\034\014\035\011\036\022\037\010\040\004" +
    "\041\007\042\026\043\021\001\002\000\006\005\125\010" +
    "\032\001\002\000\044\002\uffda\005\uffda\007\uffda\010\uffda" +
    "\014\uffda\015\uffda\016\uffda\017\uffda\020\uffda\021\uffda\022" +
    "\uffda\023\uffda\024\uffda\025\uffda\026\uffda\027\uffda\031\uffda" +
    "\001\002" });
    /**
     * After a reduce, lr_parser looks up the next state here, keyed by the state left under the
     * popped symbols and by the nonterminal id that the action's newSymbol call gives.
     */
    protected static final short[][] _reduce_table =
            unpackFromStrings(new String[] {
    "\000\123\000\006\002\016\003\005\001\001\000\002\001" +
    "\001\000\002\001\001\000\002\001\001\000\002\001\001" +
    "\000\002\001\001\000\002\001\001\000\002\001\001\000" +
    "\002\001\001\000\002\001\001\000\006\003\027\004\072" +
    "\001\001\000\004\003\070\001\001\000\002\001\001\000" +
    "\002\001\001\000\002\001\001\000\002\001\001\000\002" +
    "\001\001\000\004\003\063\001\001\000\002\001\001\000" +
    "\002\001\001\000\006\003\027\004\030\001\001\000\002" +
    "\001\001\000\002\001\001\000\004\003\033\001\001\000" +
    "\002\001\001\000\002\001\001\000\004\003\062\001\001" +
    "\000\004\003\061\001\001\000\004\003\060\001\001\000" +
    "\002\001\001\000\004\003\057\001\001\000\004\003\056" +
    "\001\001\000\004\003\055\001\001\000\004\003\054\001" +
    "\001\000\004\003\053\001\001\000\004\003\052\001\001" +
    "\000\004\003\051\001\001\000\004\003\050\001\001\000" +
    "\002\001\001\000\002\001\001\000\002\001\001\000\002" +
    "\001\001\000\002\001\001\000\002\001\001\000\002\001" +
    "\001\000\002\001\001\000\002\001\001\000\002\001\001" +
    "\000\002\001\001\000\002\001\001\000\006\003\027\004" +
    "\065\001\001\000\002\001\001\000\002\001\001\000\002" +
    "\001\001\000\002\001\001\000\002\001\001\000\002\001" +
    "\001\000\002\001\001\000\002\001\001\000\006\003\027" +
    "\004\076\001\001\000\002\001\001\000\002\001\001\000" +
    "\004\003\101\001\001\000\002\001\001\000\002\001\001" +
    "\000\006\003\027\004\104\001\001\000\002\001\001\000" +
    "\002\001\001\000\006\003\027\004\107\001\001\000\002" +
    "\001\001\000\002\001\001\000\004\005\113\001\001\000" +
    "\002\001\001\000\002\001\001\000\004\006\116\001\001" +
    "\000\002\001\001\000\002\001\001\000\002\001\001\000" +
    "\002\001\001\000\002\001\001\000\006\003\027\004\123" +
    "\001\001\000\002\001\001\000\002\001\001" });

    /**
     * Instance of action encapsulation class.
     */
    protected CUP$Parser$actions action_obj;

    /**
     * Leaves the scanner unset, so one has to be supplied through lr_parser's setScanner before
     * parse is called; ClientParser uses the other constructor.
     */
    public Parser() {
        super();
    }

    /**
     * The scanner is read only while parse() runs, one token of lookahead at a time; ClientParser
     * passes a SubScanner here.
     */
    public Parser(Scanner s) {
        super(s);
    }

    /**
     * Returns the shared static array, so every Parser instance reads the same tables and none may
     * change them.
     */
    @Override
    public short[][] production_table() {
        return _production_table;
    }

    /**
     * Read on every token to choose between shift, reduce and error.
     */
    @Override
    public short[][] action_table() {
        return _action_table;
    }

    /**
     * Read after every reduce to find the state for the new nonterminal.
     */
    @Override
    public short[][] reduce_table() {
        return _reduce_table;
    }

    /**
     * lr_parser calls this at the start of parse(), so action_obj exists before the first reduce;
     * do_action cannot run earlier.
     */
    @Override
    protected void init_actions() {
        action_obj = new CUP$Parser$actions(this);
    }

    /**
     * Called by lr_parser on each reduce with the action number and the stack top index; the
     * returned Symbol replaces the popped right-hand side on the stack.
     */
    @Override
    public Symbol do_action(int act_num, lr_parser parser, Stack stack, int top) throws Exception {
        return action_obj.CUP$Parser$do_action(act_num, parser, stack, top);
    }

    /**
     * Parsing begins in state 0, the first row of the action and reduce tables.
     */
    @Override
    public int start_state() {
        return 0;
    }

    /**
     * Production 1 is $START ::= input EOF, whose action (case 1) ends the parse.
     */
    @Override
    public int start_production() {
        return 1;
    }

    /**
     * Terminal 0 marks end of input: the Scanner has to end with a Symbol of this number, and
     * syntax_error tests the same number.
     */
    @Override
    public int EOF_sym() {
        return 0;
    }

    /**
     * Terminal 1 is the error terminal that lr_parser uses while recovering from a syntax error.
     */
    @Override
    public int error_sym() {
        return 1;
    }

    /**
     * Replaces lr_parser's default report, so nothing is printed when a syntax error occurs.
     */
    @Override
    public void syntax_error(Symbol current_token) {
        // Marks the parse done only when the unexpected token is end of input (0, as EOF_sym
        // gives), as for an input cut short such as `2+`; for any other token this method does
        // nothing, and the rest of the error path is lr_parser's.
        if (current_token.sym == 0) {
            done_parsing();
        }
    }

/** Cup generated class to encapsulate user supplied action code.*/
@SuppressWarnings({"rawtypes", "unchecked", "unused"})
class CUP$Parser$actions {
  // The owning Parser, whose symbol factory makes every Symbol the actions return.
  private final Parser parser;

  /** Constructor */
  CUP$Parser$actions(Parser parser) {
    this.parser = parser;
  }

  /** Method 0 with the actual generated action code for actions 0 to 300. */
  public final java_cup.runtime.Symbol CUP$Parser$do_action_part00000000(
    int                        CUP$Parser$act_num,
    java_cup.runtime.lr_parser CUP$Parser$parser,
    java.util.Stack            CUP$Parser$stack,
    int                        CUP$Parser$top)
    throws java.lang.Exception
    {
      /* Symbol object for return from actions */
      java_cup.runtime.Symbol CUP$Parser$result;

      /* select the action based on the action number */
      switch (CUP$Parser$act_num)
        {
          /*. . . . . . . . . . . . . . . . . . . .*/
          case 0: // input ::= expr 
            {
              Object RESULT =null;
		// peek() is the stack top, here the only right-hand symbol. The expression itself becomes
		// the value of input, so the Symbol from ClientParser.execute then carries a plain
		// Expression.
		Expression e = (Expression)((java_cup.runtime.Symbol) CUP$Parser$stack.peek()).value;
		 RESULT = e; 
              // The 0 is the id of the nonterminal input. Every action passes its left side's id
              // (input 0, expr 1, args 2, target 3, names 4), and lr_parser uses that id with the
              // reduce table.
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("input",0, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 1: // $START ::= input EOF 
            {
              Object RESULT =null;
		// top-1 is input, lying under EOF at the top; its value passes through unchanged as the
		// value of the Symbol that parse() returns.
		Object start_val = (Object)((java_cup.runtime.Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top-1)).value;
		RESULT = start_val;
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("$START",0, RESULT);
            }
          /* ACCEPT */
          CUP$Parser$parser.done_parsing();
          // done_parsing was called just before, so this return ends the parse loop.
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 2: // input ::= expr STORE target 
            {
              Object RESULT =null;
		// top-2 is the stored expression, top-1 the STORE token and the top the target, so
		// `_V_X+1>>_V_Y` stores X+1 into Y.
		Expression e = (Expression)((java_cup.runtime.Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top-2)).value;
		Variable t = (Variable)((java_cup.runtime.Symbol) CUP$Parser$stack.peek()).value;
		 // StoreStatement takes the target first, the reverse of the source order.
		 RESULT = new StoreStatement(t, e); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("input",0, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 3: // input ::= ERRORTEXT 
            {
              Object RESULT =null;
		// The message is the ERRORTEXT value: the rest of the kernel answer from `Error` on,
		// already trimmed by LexicalScanner.
		String m = (String)((java_cup.runtime.Symbol) CUP$Parser$stack.peek()).value;
		 // The value here is a DisplayItem, not an Expression, so callers of parse have to test
		 // the value's type before treating it as an Expression.
		 RESULT = DisplayItem.createErrorDisplayItem(m); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("input",0, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 4: // target ::= NAME 
            {
              Variable RESULT =null;
		String n = (String)((java_cup.runtime.Symbol) CUP$Parser$stack.peek()).value;
		 // `>> _V_A` stores into the variable A.
		 RESULT = new Variable(n); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("target",3, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 5: // target ::= NAME LPAREN names RPAREN 
            {
              Variable RESULT =null;
		// top-3 is the function name, top-2 LPAREN, top-1 the parameter names and the top RPAREN,
		// so `>>_V_F(_V_X,_V_Y)` defines F with parameters X and Y.
		String n = (String)((java_cup.runtime.Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top-3)).value;
		Vector v = (Vector)((java_cup.runtime.Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top-1)).value;
		 // This Function gets a Vector of Variable parameters, unlike the one built by
		 // ClientParser.call, which receives its arguments through setExpression.
		 RESULT = new Function(n, v); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("target",3, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 6: // names ::= NAME 
            {
              Vector RESULT =null;
		String n = (String)((java_cup.runtime.Symbol) CUP$Parser$stack.peek()).value;
		 // Starts the parameter Vector with one Variable; case 7 appends the rest.
		 RESULT = new Vector(); RESULT.addElement(new Variable(n)); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("names",4, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 7: // names ::= names COMMA NAME 
            {
              Vector RESULT =null;
		Vector v = (Vector)((java_cup.runtime.Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top-2)).value;
		String n = (String)((java_cup.runtime.Symbol) CUP$Parser$stack.peek()).value;
		 // The Vector from the left is grown in place and passed on, so parameters stay in source
		 // order.
		 v.addElement(new Variable(n)); RESULT = v; 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("names",4, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 8: // expr ::= expr PLUS expr 
            {
              Expression RESULT =null;
		Expression a = (Expression)((java_cup.runtime.Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top-2)).value;
		Expression b = (Expression)((java_cup.runtime.Symbol) CUP$Parser$stack.peek()).value;
		 // ClientParser.operation may return an existing Complex in place of a new Operation. In
		 // `3+4i`, once the right side has become a Complex with no real part, a=3 and PLUS set
		 // its real part to 3.
		 RESULT = ClientParser.operation(a, b, ParserSymbols.PLUS); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("expr",1, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 9: // expr ::= expr MINUS expr 
            {
              Expression RESULT =null;
		Expression a = (Expression)((java_cup.runtime.Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top-2)).value;
		Expression b = (Expression)((java_cup.runtime.Symbol) CUP$Parser$stack.peek()).value;
		 // With MINUS, operation negates the imaginary part of such a Complex before setting the
		 // real part, so `3-4i` gives real part 3 and imaginary part 4 negated.
		 RESULT = ClientParser.operation(a, b, ParserSymbols.MINUS); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("expr",1, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 10: // expr ::= expr TIMES expr 
            {
              Expression RESULT =null;
		Expression a = (Expression)((java_cup.runtime.Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top-2)).value;
		Expression b = (Expression)((java_cup.runtime.Symbol) CUP$Parser$stack.peek()).value;
		 // For `4*i`, a is Numeric 4 and b is the Complex of case 25 with imaginary part 1, so
		 // operation writes 4 into that Complex and returns it instead of building a product.
		 RESULT = ClientParser.operation(a, b, ParserSymbols.TIMES); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("expr",1, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 11: // expr ::= expr IMUL expr 
            {
              Expression RESULT =null;
		Expression a = (Expression)((java_cup.runtime.Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top-2)).value;
		Expression b = (Expression)((java_cup.runtime.Symbol) CUP$Parser$stack.peek()).value;
		 // IMUL is the product that next_token inserts between adjacent factors, built exactly as
		 // TIMES, so `4i` folds like `4*i` and `2_V_X` becomes 2 times X.
		 RESULT = ClientParser.operation(a, b, ParserSymbols.TIMES); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("expr",1, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 12: // expr ::= expr DIVIDE expr 
            {
              Expression RESULT =null;
		Expression a = (Expression)((java_cup.runtime.Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top-2)).value;
		Expression b = (Expression)((java_cup.runtime.Symbol) CUP$Parser$stack.peek()).value;
		 // operation folds only TIMES, PLUS and MINUS, so DIVIDE always yields a new Operation.
		 RESULT = ClientParser.operation(a, b, ParserSymbols.DIVIDE); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("expr",1, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 13: // expr ::= expr POWER expr 
            {
              Expression RESULT =null;
		Expression a = (Expression)((java_cup.runtime.Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top-2)).value;
		Expression b = (Expression)((java_cup.runtime.Symbol) CUP$Parser$stack.peek()).value;
		 // POWER also falls through operation's folding to a plain Operation.
		 RESULT = ClientParser.operation(a, b, ParserSymbols.POWER); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("expr",1, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 14: // expr ::= expr LT expr 
            {
              Expression RESULT =null;
		Expression a = (Expression)((java_cup.runtime.Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top-2)).value;
		Expression b = (Expression)((java_cup.runtime.Symbol) CUP$Parser$stack.peek()).value;
		 // Comparisons build their Operation directly and skip operation's Complex folding; cases
		 // 15 to 18 do the same.
		 RESULT = new Operation(a, b, ParserSymbols.LT); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("expr",1, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 15: // expr ::= expr GT expr 
            {
              Expression RESULT =null;
		Expression a = (Expression)((java_cup.runtime.Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top-2)).value;
		Expression b = (Expression)((java_cup.runtime.Symbol) CUP$Parser$stack.peek()).value;
		 // GT comes from a `>` that is followed by neither `>` nor `=`.
		 RESULT = new Operation(a, b, ParserSymbols.GT); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("expr",1, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 16: // expr ::= expr LE expr 
            {
              Expression RESULT =null;
		Expression a = (Expression)((java_cup.runtime.Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top-2)).value;
		Expression b = (Expression)((java_cup.runtime.Symbol) CUP$Parser$stack.peek()).value;
		 // LE comes only from the two-character `<=` that LexicalScanner reads as one token.
		 RESULT = new Operation(a, b, ParserSymbols.LE); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("expr",1, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 17: // expr ::= expr GE expr 
            {
              Expression RESULT =null;
		Expression a = (Expression)((java_cup.runtime.Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top-2)).value;
		Expression b = (Expression)((java_cup.runtime.Symbol) CUP$Parser$stack.peek()).value;
		 RESULT = new Operation(a, b, ParserSymbols.GE); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("expr",1, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 18: // expr ::= expr EQ expr 
            {
              Expression RESULT =null;
		Expression a = (Expression)((java_cup.runtime.Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top-2)).value;
		Expression b = (Expression)((java_cup.runtime.Symbol) CUP$Parser$stack.peek()).value;
		 // `=` builds a relation like the other comparisons; storing is done only by STORE's `>>`
		 // in case 2.
		 RESULT = new Operation(a, b, ParserSymbols.EQ); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("expr",1, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 19: // expr ::= MINUS expr 
            {
              Expression RESULT =null;
		Expression a = (Expression)((java_cup.runtime.Symbol) CUP$Parser$stack.peek()).value;
		 // negate flips the sign of a finite Numeric, or of each part of a Complex, in place. For
		 // infinity it gives a new Numeric, and it wraps anything else, NaN included, in a minus
		 // UnaryOperation, so `-5` stays one Numeric.
		 RESULT = ClientParser.negate(a); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("expr",1, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 20: // expr ::= expr FACTORIAL 
            {
              Expression RESULT =null;
		// top-1 is the operand and the top is the `!` token.
		Expression a = (Expression)((java_cup.runtime.Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top-1)).value;
		 RESULT = new UnaryOperation(a, ParserSymbols.FACTORIAL, false); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("expr",1, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 21: // expr ::= LPAREN expr RPAREN 
            {
              Expression RESULT =null;
		Expression a = (Expression)((java_cup.runtime.Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top-1)).value;
		 // The inner node itself is marked and returned; no wrapper node is made, so the
		 // parentheses exist only as this flag.
		 a.setParens(true); RESULT = a; 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("expr",1, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 22: // expr ::= LBRACKET args RBRACKET 
            {
              Expression RESULT =null;
		List l = (List)((java_cup.runtime.Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top-1)).value;
		 // bracket turns `[[1,2],[3,4]]` into a 2 by 2 Matrix, and a list of names followed by a
		 // matrix with that many columns into a Table. Anything else, ragged rows included, comes
		 // back as the same List.
		 RESULT = ClientParser.bracket(l); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("expr",1, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 23: // expr ::= LBRACKET RBRACKET 
            {
              Expression RESULT =null;
		 // `[]` needs its own rule because args always holds at least one expression.
		 RESULT = new List(); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("expr",1, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 24: // expr ::= NUMBER 
            {
              Expression RESULT =null;
		String n = (String)((java_cup.runtime.Symbol) CUP$Parser$stack.peek()).value;
		 // The NUMBER text, such as `1.5E-7`, is handed to Numeric as a String; converting it is
		 // left to Numeric.
		 RESULT = new Numeric(n); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("expr",1, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 25: // expr ::= IMAGINARY 
            {
              Expression RESULT =null;
		 // The token's text (i, j or I) is not read; every unit becomes Complex("1"), whose
		 // imaginary part of 1 is what operation's TIMES folding tests for.
		 RESULT = new Complex("1"); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("expr",1, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 26: // expr ::= CONSTANT 
            {
              Expression RESULT =null;
		String c = (String)((java_cup.runtime.Symbol) CUP$Parser$stack.peek()).value;
		 // constant maps `undefined` to a NaN Numeric and `infinity` to a positive infinite one;
		 // any other word, such as `Pi`, becomes a Constant.
		 RESULT = ClientParser.constant(c); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("expr",1, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 27: // expr ::= STRING 
            {
              Expression RESULT =null;
		String s = (String)((java_cup.runtime.Symbol) CUP$Parser$stack.peek()).value;
		 // The value keeps the surrounding double quotes, which LexicalScanner puts back after
		 // reading the text.
		 RESULT = new StringVariable(s); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("expr",1, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 28: // expr ::= LAST 
            {
              Expression RESULT =null;
		 // `_Last` becomes a Last node; nothing here reads the previous result.
		 RESULT = new Last(); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("expr",1, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 29: // expr ::= NAME 
            {
              Expression RESULT =null;
		String n = (String)((java_cup.runtime.Symbol) CUP$Parser$stack.peek()).value;
		 // All six name kinds, NAME and the typed ones in cases 30 to 34, reduce to the same plain
		 // Variable, so a token's kind decides only which rules may follow it, not the node built.
		 RESULT = new Variable(n); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("expr",1, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 30: // expr ::= SEQNAME 
            {
              Expression RESULT =null;
		// LexicalScanner never emits SEQNAME or the typed kinds of cases 31 to 34; they have to
		// come from the Scanner given to the Parser.
		String n = (String)((java_cup.runtime.Symbol) CUP$Parser$stack.peek()).value;
		 RESULT = new Variable(n); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("expr",1, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 31: // expr ::= LISTVAR 
            {
              Expression RESULT =null;
		String n = (String)((java_cup.runtime.Symbol) CUP$Parser$stack.peek()).value;
		 RESULT = new Variable(n); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("expr",1, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 32: // expr ::= MATRIXVAR 
            {
              Expression RESULT =null;
		String n = (String)((java_cup.runtime.Symbol) CUP$Parser$stack.peek()).value;
		 RESULT = new Variable(n); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("expr",1, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 33: // expr ::= TABLEVAR 
            {
              Expression RESULT =null;
		String n = (String)((java_cup.runtime.Symbol) CUP$Parser$stack.peek()).value;
		 RESULT = new Variable(n); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("expr",1, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 34: // expr ::= STRINGVAR 
            {
              Expression RESULT =null;
		String n = (String)((java_cup.runtime.Symbol) CUP$Parser$stack.peek()).value;
		 RESULT = new Variable(n); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("expr",1, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 35: // expr ::= NAME LPAREN expr RPAREN 
            {
              Expression RESULT =null;
		String n = (String)((java_cup.runtime.Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top-3)).value;
		Expression a = (Expression)((java_cup.runtime.Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top-1)).value;
		 // A name followed by one parenthesized expression is a product, not a call: `_V_A(2)`
		 // becomes A times (2). For this reason next_token puts no IMUL between NAME and LPAREN.
		 a.setParens(true); RESULT = new Operation(new Variable(n), a, ParserSymbols.TIMES); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("expr",1, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 36: // expr ::= BUILTIN LPAREN args RPAREN 
            {
              Expression RESULT =null;
		String n = (String)((java_cup.runtime.Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top-3)).value;
		List l = (List)((java_cup.runtime.Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top-1)).value;
		 // BUILTIN's value is the word after `_P_`, so `_P_sin(_V_X)` calls sin with sysfun true;
		 // call() also clears the brackets flag of the argument list.
		 RESULT = ClientParser.call(n, l, true); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("expr",1, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 37: // expr ::= FUNCVAR LPAREN args RPAREN 
            {
              Expression RESULT =null;
		String n = (String)((java_cup.runtime.Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top-3)).value;
		List l = (List)((java_cup.runtime.Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top-1)).value;
		 // Builds the same Function as case 36, but with sysfun false.
		 RESULT = ClientParser.call(n, l, false); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("expr",1, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 38: // expr ::= SEQNAME LPAREN args RPAREN 
            {
              Expression RESULT =null;
		String n = (String)((java_cup.runtime.Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top-3)).value;
		List l = (List)((java_cup.runtime.Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top-1)).value;
		 // SEQNAME can also stand alone (case 30); followed by an argument list, it builds a call
		 // instead.
		 RESULT = ClientParser.call(n, l, false); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("expr",1, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 39: // expr ::= LISTVAR LPAREN args RPAREN 
            {
              Expression RESULT =null;
		String n = (String)((java_cup.runtime.Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top-3)).value;
		List l = (List)((java_cup.runtime.Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top-1)).value;
		 // LISTVAR, MATRIXVAR and TABLEVAR followed by arguments all build the same
		 // IndexedOperation node from the Variable and the whole argument List.
		 RESULT = new IndexedOperation(new Variable(n), l); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("expr",1, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 40: // expr ::= MATRIXVAR LPAREN args RPAREN 
            {
              Expression RESULT =null;
		String n = (String)((java_cup.runtime.Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top-3)).value;
		List l = (List)((java_cup.runtime.Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top-1)).value;
		 RESULT = new IndexedOperation(new Variable(n), l); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("expr",1, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 41: // expr ::= TABLEVAR LPAREN args RPAREN 
            {
              Expression RESULT =null;
		String n = (String)((java_cup.runtime.Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top-3)).value;
		List l = (List)((java_cup.runtime.Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top-1)).value;
		 RESULT = new IndexedOperation(new Variable(n), l); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("expr",1, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 42: // args ::= expr 
            {
              List RESULT =null;
		Expression e = (Expression)((java_cup.runtime.Symbol) CUP$Parser$stack.peek()).value;
		 // A single argument still becomes a List, so call() and bracket() always receive a List.
		 RESULT = new List(e); 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("args",2, RESULT);
            }
          return CUP$Parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 43: // args ::= args COMMA expr 
            {
              List RESULT =null;
		List l = (List)((java_cup.runtime.Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top-2)).value;
		Expression e = (Expression)((java_cup.runtime.Symbol) CUP$Parser$stack.peek()).value;
		 // The List from the left is extended in place and passed up, so `[1,2,3]` yields one List
		 // of three elements in source order.
		 l.append(e); RESULT = l; 
              CUP$Parser$result = parser.getSymbolFactory().newSymbol("args",2, RESULT);
            }
          return CUP$Parser$result;

          /* . . . . . .*/
          default:
            // Reached only when the tables name an action number that this switch does not handle,
            // that is, when the tables and the actions disagree.
            throw new Exception(
               "Invalid action number "+CUP$Parser$act_num+"found in internal parse table");

        }
    } /* end of method */

  /** Method splitting the generated action code into several parts. */
  public final java_cup.runtime.Symbol CUP$Parser$do_action(
    int                        CUP$Parser$act_num,
    java_cup.runtime.lr_parser CUP$Parser$parser,
    java.util.Stack            CUP$Parser$stack,
    int                        CUP$Parser$top)
    throws java.lang.Exception
    {
              // All actions are in one method, so every action number is forwarded to it
              // unchanged.
              return CUP$Parser$do_action_part00000000(
                               CUP$Parser$act_num,
                               CUP$Parser$parser,
                               CUP$Parser$stack,
                               CUP$Parser$top);
    }
}
}
