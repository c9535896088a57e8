// { "framework": "Vue" }
module.exports = { page: "withdraw-history" };
