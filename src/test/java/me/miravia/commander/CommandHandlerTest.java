/*
 * Checks the command handler library end to end by registering handlers on the server's shared
 * command map and dispatching typed lines through it. Two senders push every message they get into
 * one list, so each test asserts the exact replies and their order across both senders. The
 * command map is static and never cleared, so registrations outlive their test, and every test
 * registers labels no other test uses.
 */
package me.miravia.commander;

import static me.miravia.commander.CommandHandlerBuilder.create;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import me.miravia.commander.command.WrappedArgument;
import me.miravia.commander.command.WrappedCommandInstance;
import me.miravia.commander.command.WrappedSender;
import me.miravia.commander.util.ParseCache;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class CommandHandlerTest {
    /**
     * Reply that a handler's thrown exception turns into; the dispatch still counts as run, so
     * run() does not fail on it.
     */
    static final String FAILED = ChatColor.RED + "Your command failed unexpectedly.";
    final List<String> told = new ArrayList<>();
    /**
     * Player and ConsoleCommandSender declare only sendMessage, so a method reference makes a
     * sender that appends to told, keeping replies from both in one ordered list.
     */
    final Player player = told::add;
    final ConsoleCommandSender console = told::add;

    /**
     * dispatch returns false only for an unknown first word, so an unregistered label fails here
     * with the line itself as the message; words are split on single spaces.
     */
    void run(CommandSender sender, String... lines){
        for(String line : lines)assertTrue(Bukkit.getCommandMap().dispatch(sender, line), line);
    }
    static Consumer<WrappedCommandInstance> says(String text){return cmd -> cmd.sender().reply(text);}
    /**
     * The size check comes first because arg(at) throws IllegalArgumentException past the last
     * argument, as valuesOfOneRun shows.
     */
    static CommandHandlerBuilder named(int at, String name){
        return create().precondition(cmd -> cmd.args().size() > at && cmd.arg(at).raw().equals(name));
    }

    @Test
    void registerForPluginRunsByNameAndAliasAndReportsFailure(){
        // The label handed to the handler is the word typed, so the alias reply reads ran k.
        create().handler(cmd -> cmd.sender().reply("ran " + cmd.label())).build().register(() -> "KitPlugin", "kit", "k");
        create().handler(cmd -> {throw new IllegalStateException("boom");}).build().register(() -> "KitPlugin", "broken");
        run(player, "kit", "k", "broken");
        assertEquals(List.of("ran kit", "ran k", FAILED), told);
    }

    @Test
    void registerOnItsOwnRunsByNameAndAliasAndReportsFailure(){
        create().handler(cmd -> cmd.sender().reply("ran " + cmd.label())).build().register("ping", "p");
        create().handler(cmd -> {throw new IllegalStateException("boom");}).build().register("fails");
        run(console, "ping", "p", "fails");
        assertEquals(List.of("ran ping", "ran p", FAILED), told);
    }

    @Test
    void failedPreconditionIsSilentAndFailedConditionRepliesItsError(){
        // quiet go fails the label precondition, gated stop fails the argument one, and bare gated
        // has no argument 0, so all three stay silent; gated go now passes both, but the condition
        // sees 2 arguments and replies its message.
        create().precondition(cmd -> !cmd.label().equals("quiet")).preconditionArg(0, "go"::equals)
                .condition(cmd -> cmd.args().size() == 1, cmd -> "too many: " + cmd.args().size())
                .handler(says("ran")).build().register("gated", "quiet");
        run(player, "quiet go", "gated stop", "gated");
        assertEquals(List.of(), told);
        run(player, "gated go now", "gated go");
        assertEquals(List.of("too many: 2", "ran"), told);
    }

    @Test
    void typedArgumentsAreCachedOrAnswerTheirErrorOrTheUsage(){
        // Two declared arguments make the expected count 2: add a 41 caches "a" and 41 and replies
        // a42, while a null parse result and a NumberFormatException both reply the error
        // function's text.
        create().arg(0, s -> s.equals("none") ? null : s, s -> "bad name: " + s).arg(1, Integer::parseInt, s -> "bad number: " + s)
                .handler(cmd -> cmd.sender().reply(cmd.cache().get(0).get(String.class) + (cmd.cache().get(1).get(Integer.class) + 1)))
                .build().register("add");
        // With a usage set, too few arguments reply the usage instead of the count message.
        create().usage(cmd -> "Usage: /" + cmd.label() + " <n>").arg(0, Integer::parseInt, s -> "bad").handler(says("ran")).build().register("count");
        run(console, "add a 41", "add none 1", "add a b", "add a", "count");
        assertEquals(List.of("a42", "bad name: none", "bad number: b", "Expected 2 arguments, received 1", "Usage: /count <n>"), told);
    }

    @Test
    void subhandlersReadTheirOwnArgumentsAndTheFirstThatPassesHandlesTheLine(){
        // Inside a subhandler, arg(0) reads the word after those the nesting consumed: for kits
        // set home 7 the home handler parses 7 and caches it at index 2, while preconditions still
        // index the full argument list.
        CommandHandler set = named(0, "set").subhandler(named(1, "home").arg(0, Integer::parseInt, s -> "bad").handler(
                cmd -> cmd.sender().reply("home " + cmd.cache().get(2).get(Integer.class))).build()).handler(says("set")).build();
        create().subhandler(named(0, "give").arg(0, Integer::parseInt, s -> "not a number: " + s).handler(
                        cmd -> cmd.sender().reply("give " + cmd.cache().get(1).get(Integer.class))).build())
                .subhandler(set).subhandler(named(0, "give").handler(says("give again")).build())
                .handler(says("main")).build().register("kits");
        // kits give x takes the first give subhandler and its parse error ends the line there, so
        // give again never replies; kits set has no home, so set's own handler runs; other matches
        // nothing and falls to main.
        run(player, "kits give 5", "kits give x", "kits set home 7", "kits set", "kits other");
        assertEquals(List.of("give 5", "not a number: x", "home 7", "set", "main"), told);

        told.clear();
        create().subhandler(named(0, "a").handler(says("sub")).build()).runMainHandlerAfterSubhandler()
                .handler(says("main")).build().register("after");
        create().runAllSubhandlers().subhandler(named(0, "a").handler(says("one")).build())
                .subhandler(named(0, "a").handler(says("two")).build()).handler(says("main")).build().register("all");
        run(player, "after a", "all a");
        // Only the first four replies are checked, so whether all also runs its main handler is
        // not asserted.
        assertEquals(List.of("sub", "main", "one", "two"), told.subList(0, 4));

        told.clear();
        // With no main handler, nomain a replies only a, and a line no subhandler matches replies
        // the usage.
        create().usage(cmd -> "usage").runMainHandlerAfterSubhandler().subhandler(named(0, "a").handler(says("a")).build()).build().register("nomain");
        run(player, "nomain a", "nomain b");
        assertEquals(List.of("a", "usage"), told);
    }

    @Test
    void senderIsTypedAndToldInOrder(){
        create().handler(cmd -> {
            WrappedSender sender = cmd.sender();
            // reply sends its texts in order; raw is the sender the map received, and player or
            // console hand it back typed.
            sender.reply(sender.raw() == player ? "player " + (sender.player() == player) : "console " + (sender.console() == console), "second");
        }).build().register("who");
        run(player, "who");
        run(console, "who");
        assertEquals(List.of("player true", "second", "console true", "second"), told);
        // Asking for the wrong sender type throws instead of returning null.
        assertThrows(IllegalArgumentException.class, () -> new WrappedSender(console).player());
        assertThrows(IllegalArgumentException.class, () -> new WrappedSender(player).console());
    }

    @Test
    void valuesOfOneRun(){
        List<WrappedCommandInstance> seen = new ArrayList<>();
        // seen keeps the instance so its values can be read after the dispatch returns.
        create().handler(seen::add).build().register("values", "v");
        run(console, "v a 7");
        WrappedCommandInstance cmd = seen.get(0);
        assertEquals("v", cmd.label());
        assertEquals(List.of("a", "7"), cmd.args().stream().map(WrappedArgument::raw).toList());
        assertEquals("7!", cmd.arg(1).parse(s -> s + "!"));
        assertThrows(IllegalArgumentException.class, () -> cmd.arg(2));
        ParseCache cache = cmd.cache();
        // ParsedValue is an inner class, so it is built from the cache it goes into; entries take
        // an int index or a string key.
        cache.set(2, cache.new ParsedValue("x"));
        cache.set("key", cache.new ParsedValue(7));
        // No arguments were declared, so positions 0 and 1 hold an empty value, not null.
        assertFalse(cache.get(0).notNull() || cache.get(1).notNull());
        assertEquals("x", cache.get(2).get(String.class));
        assertEquals(7, cache.get("key").get(Integer.class));
    }
}
