/*
 * Builds a window that lists the final results in three columns: ranks, name and score pairs, and
 * strategies. Each column is filled from the same results map, so the rows line up in its
 * iteration order. The first entry gets a gold medal image, and the window height grows with the
 * player count up to a cap.
 */
package game;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class ResultFrame extends JFrame {
	
	public ResultFrame(Map<Player, Integer> results, List<Player> players) {
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setVisible(true);
		setLocation(950, 50);
		setTitle("Results");

		JPanel resultPanel = new JPanel();
		this.add(resultPanel, BorderLayout.CENTER);

		JPanel rankPanel = new JPanel();
		resultPanel.add(rankPanel, BorderLayout.WEST);
		rankPanel.setLayout(new GridLayout(0, 1));

		int br = results.size();

		// This empty label sits beside the Name/Score header, so rank 1 lines up with the first
		// result row.
		rankPanel.add(new JLabel(""));

		for (Integer i = 1; i <= br; i++) {
			JLabel label = new JLabel("   " + i.toString() + "   ", SwingConstants.CENTER);
			label.setBackground(new Color(200, 200, 250));
			label.setPreferredSize(new Dimension(60, 30));
			label.setOpaque(true);
			rankPanel.add(label);
		}

		JPanel scorePanel = new JPanel();
		resultPanel.add(scorePanel, BorderLayout.CENTER);
		scorePanel.setLayout(new GridLayout(0, 2));

		JLabel nameLabel = new JLabel("Name", SwingConstants.CENTER);
		JLabel scoreLabel = new JLabel("Score", SwingConstants.CENTER);
		nameLabel.setOpaque(true);
		scoreLabel.setOpaque(true);
		nameLabel.setBackground(new Color(200, 200, 250));
		scoreLabel.setBackground(new Color(200, 200, 250));

		scorePanel.add(nameLabel);
		scorePanel.add(scoreLabel);

		// getResource resolves goldmedal.jpg relative to this class's package, and the image is
		// scaled to 30 by 30 to fit one row.
		ImageIcon goldMedal = new ImageIcon(getClass().getResource("goldmedal.jpg"));
		ImageIcon goldMedalScaled = new ImageIcon(goldMedal.getImage().getScaledInstance(30, 30, Image.SCALE_DEFAULT));

		int counter = 0;

		for (Map.Entry<Player, Integer> entry : results.entrySet()) {
			counter++;
			if (counter == 1) {
				JPanel goldenPanel = new JPanel();
				goldenPanel.setLayout(new BorderLayout());
				scorePanel.add(goldenPanel);
				goldenPanel.add(new JLabel(entry.getKey().getName() + " ", SwingConstants.CENTER), BorderLayout.CENTER);
				goldenPanel.add(new JLabel(goldMedalScaled), BorderLayout.EAST);
				scorePanel.add(new JLabel(entry.getValue().toString(), SwingConstants.CENTER));
			} else {
				scorePanel.add(new JLabel(entry.getKey().getName(), SwingConstants.CENTER));
				scorePanel.add(new JLabel(entry.getValue().toString(), SwingConstants.CENTER));
			}

		}

		JScrollPane scrollFrame = new JScrollPane(resultPanel);
		add(scrollFrame);

		JPanel strategiesPanel = new JPanel();
		resultPanel.add(strategiesPanel, BorderLayout.EAST);
		strategiesPanel.setLayout(new GridLayout(0, 1));

		JLabel strategyLabel = new JLabel("Strategy", SwingConstants.CENTER);
		strategyLabel.setOpaque(true);
		strategyLabel.setBackground(new Color(200, 200, 250));
		strategyLabel.setPreferredSize(new Dimension(180, 30));
		strategiesPanel.add(strategyLabel, 0);
		// keySet() iterates in the same order as the entrySet() loop above, so each strategy lands
		// in the same row as its name.
		for (Player player : results.keySet()) {
			strategiesPanel.add(new JLabel(player.getStrategy(), SwingConstants.CENTER));
		}

		// The height allows 30 pixels per player plus three rows, so 10 players give 390. Above 22
		// players it is fixed at 750, and the scroll pane shows the remaining rows.
		if (players.size() > 22) {
			this.setSize(450, 750);
		} else {
			this.setSize(450, 30 * (players.size() + 3));
		}
	}
}
