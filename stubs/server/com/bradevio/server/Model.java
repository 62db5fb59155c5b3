package com.bradevio.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Records of the stand-in server's state; the seed file maps onto them by field name. */
final class Model {

	static class User {
		int id, user_role, coins, total_coins;
		long create_time;
		String username, mobile_number, password, nick_name, icon_url = "", open_id = "", unionid = "";
	}

	static class Section {
		int section_id, category, game_id, members;
		boolean recommend;
		String section_name, logo, note, image_url, competition_name, competition_starttime, competition_endtime,
				competition_addr, competition_brief, competition_url;
	}

	static class Article {
		int id, sid, uid, coins;
		boolean top, recommend;
		long ago, create_time;
		String title, content, key;
		List<String> images = new ArrayList<>();
	}

	static class Comment {
		int comment_id, article_id, uid, parent;
		long ago, create_time;
		String content, key;
	}

	static class Game {
		int game_id, game_type;
		String game_name, logo, description;
		List<Gift> gifts;
	}

	static class Gift {
		int gift_id, game_type, gift_coin, total_num, has_area;
		long gift_et;
		String gift_name, brief, description, gift_content, gift_range, pay_period, area_example = "", account_example = "";
		/** Unclaimed codes of a code gift (game_type 3). */
		List<String> codes;
		/** Direct-charge claims so far, for the stock of a limited gift. */
		int charged;
	}

	static class Claim {
		int id, uid, game_id, gift_id, status;
		long charge_time;
		String code, game_area, game_account;
	}

	static class Fight {
		int fight_id, game_id, team_id, opponent_id, team_points, opponent_points, team_win_games, team_lost_games,
				opponent_win_games, opponent_lost_games, team_buy_coins, opponent_buy_coins;
		/** Team id of the winner, 0 while the fight is open for guesses. */
		int winner;
		String game_name, game_logo, school_name, start_time, team_name, opponent_name;
	}

	static class Bet {
		int uid, fight_id, team_id, coins;
	}

	static class Campaign {
		int id, target;
		String name, award_coin, type, content;
	}

	static class Task {
		int uid, coin;
		long time;
		String name, task_type;
	}

	static class AwardGame {
		int id;
		String name, logo;
		List<JsonObject> teams;
	}

	static class Version {
		int version_code;
		String update_message, url;
		boolean mandatory;
	}

	/** The seed file. */
	static class Seed {
		JsonObject config, rewards, share, pages;
		Version version;
		List<JsonObject> categories, banners, notifications, actioncenter, webgames;
		List<User> authors;
		List<Section> sections;
		List<Article> articles;
		List<Comment> comments;
		List<Game> games;
		List<Campaign> campaigns;
		List<Fight> fights;
		List<AwardGame> award_games;
	}

	private Model() {
	}
}
