package com.nornevel.timecalculator;

import java.util.ArrayList;

/**
 * This class is responsible for maintaining the History waiting which allows the user perform calculations with previous data.
 */
public class History {

	/**
	 * Number of entries, which push keeps at 30 or fewer.
	 */
	int size;
	Node first = null;

	/**
	 *Pushes the contents of a temporary string to the end of the list and updates the number of entries
	 */
	public void push(String item) {
		//adds item pushed into linked list
		//if first value in linked list is null put in front, if not put on rear and adjust size if necessary,up to the max size of 30
		//the oldest entry is then the first to be removed and so forth
		Node temp, curr;
		if (first == null) {
			first = new Node();
			first.data = item;
			first.next = null;
			size = 1;
		} else {
			curr = first;
			temp = new Node();
			temp.data = item;
			temp.next = null;
			// Walks to the tail on every push, so a push costs one step per stored entry.
			while (curr.next != null) {
				curr = curr.next;
			}
			curr.next = temp;
			size++;
			// Capacity is 30. The 31st push appends and then drops the head, so the oldest entry
			// is removed first.
			if (size > 30) {
				first = first.next;
				size--;
			}
		}

	}

	/**
	 * This method gets the strings from the list and add them to an arraylist so they can be displayed properly 
	 * @return the history entries, oldest first
	 */
	public ArrayList<String> toStringArray() {
		ArrayList<String> stringArray = new ArrayList<String>();
		// these strings will be returned as a list to another activity
		Node pHead = first;
		while (pHead != null) {
			stringArray.add(pHead.data);
			pHead = pHead.next;
		}


		return stringArray;
	}

	/**
	 * This method clears the data from the History list.
	 */
	public void clearHistory() {
		first = null;
	}
	/**
	 * A node of the linked list holding one history entry.
	 *
	 */
	public class Node {
		String data;
		Node next;
	}
	private void print(String x) {
		System.out.println(x);
	}
}
