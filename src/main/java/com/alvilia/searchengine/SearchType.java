package com.alvilia.searchengine;

/**
 * The three search kinds that the main window's radio buttons choose between.
 */
enum SearchType{ AND, OR, PHRASE; }
